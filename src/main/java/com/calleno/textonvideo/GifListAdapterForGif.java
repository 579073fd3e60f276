/*
 * RecyclerView adapter for GIF choices, shown as drawable resource IDs in rows inflated from
 * image_list with the image placed in the videoView view. A tap reports the row position to an
 * OnClickListner. A lock icon covers entries past the free range unless HomePageActivity.purchased
 * is true. The constructor or setStickerList supplies the array, and setOnClickListner must be
 * called before the user taps a row.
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

public class GifListAdapterForGif extends RecyclerView.Adapter<GifListAdapterForGif.GifListHolder> {
    private Context mContext;
    private OnClickListner onClickListner;
    /**
     * Drawable resource IDs, one per GIF row; getItemCount gives 0 if it is null or empty.
     */
    private int[] gifList;

    public void setStickerList(int[] gifList) {
        this.gifList = gifList;
        notifyDataSetChanged();
    }

    public GifListAdapterForGif(int[] gifList, Context mContext) {
        this.gifList = gifList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public GifListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_list, viewGroup, false);
        return new GifListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GifListHolder gifListHolder, final int i) {

        gifListHolder.gifImageView.setImageResource(gifList[i]);
        gifListHolder.llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound, since the anonymous listener
                // closes over the final parameter i.
                onClickListner.onClick(view, i);
            }
        });
        // Recycling is disabled so each holder keeps the listener and lock state bound for its own
        // position.
        gifListHolder.setIsRecyclable(false);


        if(HomePageActivity.purchased){
            gifListHolder.lockImage.setVisibility(View.INVISIBLE);
        }else {
            // With no purchase, four entries are free: positions 0 to 3 hide the lock and position
            // 4 onward shows it.
            if(i<4){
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
            gifImageView = itemView.findViewById(R.id.videoView);
            lockImage = itemView.findViewById(R.id.lockImage);
        }
    }


    public void setOnClickListner(OnClickListner onClickListner) {
        this.onClickListner = onClickListner;
    }
}
