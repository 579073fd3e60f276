/*
 * RecyclerView adapter for sound choices, each shown as a drawable resource ID in a row inflated
 * from image_list_music. Tapping a row sends its position to an OnClickListner. Unless
 * HomePageActivity.purchased is true, a lock icon is shown on entries after the first five. The
 * array is given to the constructor or replaced via setStickerList, which also tells RecyclerView
 * to rebind all rows. setOnClickListner must be set before any tap.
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

public class GifListAdapterForSound extends RecyclerView.Adapter<GifListAdapterForSound.GifListHolder> {
    /**
     * Drawable resource IDs for the sound rows; null or empty gives zero rows.
     */
    private int[] gifList;
    private Context mContext;
    private OnClickListner onClickListner;

    public void setStickerList(int[] gifList) {
        this.gifList = gifList;
        notifyDataSetChanged();
    }

    public GifListAdapterForSound(int[] gifList, Context mContext) {
        this.gifList = gifList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public GifListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_list_music, viewGroup, false);
        return new GifListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GifListHolder gifListHolder, final int i) {
       gifListHolder.gifImageView.setImageResource(gifList[i]);
        gifListHolder.llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so a tap before setOnClickListner fails; the
                // argument is the position bound here.
                onClickListner.onClick(view, i);
            }
        });

        // Keeping holders out of the recycle pool stops a reused row from showing another
        // position's lock icon.
        gifListHolder.setIsRecyclable(false);

        if(HomePageActivity.purchased){
            gifListHolder.lockImage.setVisibility(View.INVISIBLE);
        }else {
            // Five free entries without a purchase: i = 4 hides the lock, while i = 5 and above
            // show it.
            if(i<5){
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
            gifImageView = itemView.findViewById(R.id.gifImageViewMusic);
            lockImage = itemView.findViewById(R.id.lockImage);
        }
    }


    public void setOnClickListner(OnClickListner onClickListner) {
        this.onClickListner = onClickListner;
    }
}
