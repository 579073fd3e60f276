/*
 * RecyclerView adapter that shows an array of color strings as swatches inflated from
 * image_list_color. Each row's image background is painted with Color.parseColor, and a tap
 * reports the row position to an OnClickListner. It has no lock overlay and leaves holders
 * recyclable. Each bind therefore resets both the color and the click listener on whichever row
 * view RecyclerView reuses.
 */
package com.calleno.textonvideo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GifListAdapterForColor extends RecyclerView.Adapter<GifListAdapterForColor.GifListHolder> {
    private Context mContext;
    private OnClickListner onClickListner;
    /**
     * Color strings in the forms Color.parseColor accepts, such as "#FF0000"; null or empty gives
     * an item count of 0.
     */
    private String[] gifList;

    public void setStickerList(String[] gifList) {
        this.gifList = gifList;
        notifyDataSetChanged();
    }

    public GifListAdapterForColor(String[] gifList, Context mContext) {
        this.gifList = gifList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public GifListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_list_color, viewGroup, false);
        return new GifListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GifListHolder gifListHolder, final int i) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so one bad
        // entry fails when its row is bound.
        gifListHolder.gifImageView.setBackgroundColor(Color.parseColor(gifList[i]));
        gifListHolder.llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnClickListner has to run
                // before the first tap.
                onClickListner.onClick(view, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (gifList != null && gifList.length > 0) {
            return gifList.length;
        }
        return 0;
    }

    class GifListHolder extends RecyclerView.ViewHolder {
        LinearLayout llGif;
        ImageView gifImageView;

        GifListHolder(@NonNull View itemView) {
            super(itemView);
            llGif = itemView.findViewById(R.id.ll_gif);
            gifImageView = itemView.findViewById(R.id.gifImageViewColor);
        }
    }


    public void setOnClickListner(OnClickListner onClickListner) {
        this.onClickListner = onClickListner;
    }
}
