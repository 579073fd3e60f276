/*
 * RecyclerView adapter that shows an array of drawable resource IDs as image rows inflated from
 * image_list. Taps go to an OnClickListner with the tapped position. A lock icon appears on
 * positions past the free range unless HomePageActivity.purchased is true. The array comes in
 * through the constructor and can be replaced with setStickerList. setOnClickListner must be
 * called before any row can be tapped.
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

public class GifListAdapter extends RecyclerView.Adapter<GifListAdapter.GifListHolder> {
    /**
     * Drawable resource IDs, one per row; a null or empty array makes getItemCount return 0.
     */
    private int[] gifList;
    private Context mContext;
    private OnClickListner onClickListner;

    public void setStickerList(int[] gifList) {
        this.gifList = gifList;
        notifyDataSetChanged();
    }

    public GifListAdapter(int[] gifList, Context mContext) {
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
                // Reports the position captured at bind time, which is the index into gifList for
                // this row.
                onClickListner.onClick(view, i);
            }
        });

        // Non-recyclable holders are not returned to the pool, so rows keep the lock state and
        // listener set here instead of being rebound for another position.
        gifListHolder.setIsRecyclable(false);

        if(HomePageActivity.purchased){
            gifListHolder.lockImage.setVisibility(View.INVISIBLE);
        }else {
            // Without a purchase only the first four positions are free: i = 3 hides the lock and
            // i = 4 shows it.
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
