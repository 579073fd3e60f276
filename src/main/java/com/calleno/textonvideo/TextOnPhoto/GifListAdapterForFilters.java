/*
 * RecyclerView adapter that shows a list of bitmaps in image_list_filters rows. Each row tap is
 * reported with its position through OnClickListner. setStickerList swaps in a new list and
 * redraws all rows.
 */
package com.calleno.textonvideo.TextOnPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calleno.textonvideo.OnClickListner;
import com.calleno.textonvideo.R;

import java.util.ArrayList;

public class GifListAdapterForFilters extends RecyclerView.Adapter<GifListAdapterForFilters.GifListHolder> {

    /**
     * The list is held by reference and may be null; getItemCount treats null as empty.
     */
    ArrayList<Bitmap> gifList;
    private Context mContext;
    RenderScriptLutColorFilter rs_color_filter;

    Bitmap scaledBitmap;
    private OnClickListner onClickListner;

    ArrayList<Bitmap> effectArray;


    public void setStickerList(ArrayList<Bitmap> photoList) {
        this.gifList = photoList;
        // notifyDataSetChanged rebinds every visible row, because no per-item change information
        // is available.
        notifyDataSetChanged();

    }

    public GifListAdapterForFilters(ArrayList<Bitmap> arrayList, Context c) {
        this.gifList = arrayList;
        this.mContext = c;
    }

    @Override
    public GifListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.image_list_filters, parent, false);

        return new GifListHolder(view);
    }


    @Override
    public void onBindViewHolder(final GifListHolder holder, final int position) {
        // The position indexes gifList directly, so the row order matches the list order.
        holder.gifImageView.setImageBitmap(gifList.get(position));
        holder.llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClickListner must be set through setOnClickListner before a row is tapped.
                onClickListner.onClick(view, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0; otherwise the count is the list size.
        if (gifList != null)
            if (gifList.size() > 0) {
                return gifList.size();
            }
        return 0;
    }


    public void setOnClickListner(OnClickListner onClickListner) {
        this.onClickListner = onClickListner;
    }

    class GifListHolder extends RecyclerView.ViewHolder {
        ImageView gifImageView;
        private LinearLayout llGif;

        GifListHolder(View itemView) {
            super(itemView);

            llGif = itemView.findViewById(R.id.ll_gif);

            // The image view is looked up by the id gifImageViewFilters in the inflated row.
            gifImageView = itemView
                    .findViewById(R.id.gifImageViewFilters);
        }
    }

}
