/*
 * RecyclerView adapter that lists font preview images, given as drawable resource IDs, in rows
 * inflated from image_list_font. A tap passes the row position to an OnClickListner. The lock icon
 * hides the entries that are not free unless HomePageActivity.purchased is true. The array is set
 * in the constructor or by setStickerList, and the listener must be registered through
 * setOnClickListner before rows are tapped.
 */
package com.calleno.textonvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GifListAdapterForFont extends RecyclerView.Adapter<GifListAdapterForFont.GifListHolder> {
    private Context mContext;
    private OnClickListner onClickListner;
    /**
     * Drawable resource IDs of font previews; null or empty means no rows.
     */
    private int[] gifList;

    public void setStickerList(int[] gifList) {
        this.gifList = gifList;
        notifyDataSetChanged();
    }

    public GifListAdapterForFont(int[] gifList, Context mContext) {
        this.gifList = gifList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public GifListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_list_font, viewGroup, false);
        return new GifListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GifListHolder gifListHolder, final int i) {
        gifListHolder.gifImageView.setImageResource(gifList[i]);
        gifListHolder.llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound position i, which the caller can use as an index into the same
                // array.
                onClickListner.onClick(view, i);
            }
        });

        // Turning recycling off means each row's lock visibility and listener stay with the
        // position they were bound for.
        gifListHolder.setIsRecyclable(false);

        if(HomePageActivity.purchased){
            gifListHolder.lockImage.setVisibility(View.INVISIBLE);
        }else {
            // This list has the widest free range of the adapters shown: without a purchase
            // positions 0 to 19 are unlocked, so i = 19 hides the lock and i = 20 shows it.
            if(i<20){
                gifListHolder.lockImage.setVisibility(View.INVISIBLE);
            }else{
                gifListHolder.lockImage.setVisibility(View.VISIBLE);
            }
        }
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
        ImageView lockImage;

        GifListHolder(@NonNull View itemView) {
            super(itemView);
            llGif = itemView.findViewById(R.id.ll_gif);
            gifImageView = itemView.findViewById(R.id.gifImageViewFont);
            lockImage = itemView.findViewById(R.id.lockImage);
        }
    }


    public void setOnClickListner(OnClickListner onClickListner) {
        this.onClickListner = onClickListner;
    }
}
