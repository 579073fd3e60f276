/*
 * Binds grid entries into savedimage_list rows and passes each row tap, with its position, to an
 * OnClickListner. The number of rows and the path of each item come from the list given to the
 * constructor. The image shown at each position comes from the static
 * HomePageActivity.bitmapArrayList at the same index.
 */
package com.calleno.textonvideo.MyFolder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calleno.textonvideo.HomePageActivity;
import com.calleno.textonvideo.OnClickListner;
import com.calleno.textonvideo.R;

import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class MyFolderAdapter extends RecyclerView.Adapter<MyFolderAdapter.GifListHolder> {


    private Random mRandom = new Random();
    Context context;
    /**
     * The caller's list is held by reference, so changes made to it outside this class change what
     * getItemCount reports.
     */
    List<GridViewItem> items;
    private Context mContext;
    LayoutInflater inflater;
    private OnClickListner onClickListner;


    public MyFolderAdapter(Context c, List<GridViewItem> gridItems) {
        this.items = gridItems;
        this.context = c;
    }

    @Override
    public GifListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.savedimage_list, parent, false);

        return new GifListHolder(view);
    }


    @Override
    public void onBindViewHolder(final GifListHolder holder, final int position) {
        GridViewItem item = items.get(position);
        String itemName = item.getPath();
        // Logs the item's string form at error level on every bind.
        Log.e("MyFolderAdapter", "path of item"+ String.valueOf(items.get(position)));
        // An image is set only for items that have a path.
        if (itemName !=null){
        try {

            // A null bitmapArrayList or an index past its end throws here; the catch logs the
            // exception and leaves the image view as it was.
            holder.gifImageView.setImageBitmap(HomePageActivity.bitmapArrayList.get(position));

        } catch (Exception e){
            e.printStackTrace();
            Log.e("MyGRIDAdapter", "exception" + e);
        }
        }

        // A new listener is attached on each bind and captures the position at bind time;
        // setOnClickListner must be called before any tap, or onClickListner is null when the tap
        // is handled.
        holder.llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListner.onClick(view, position);
            }
        });
    }

    protected int getRandomIntInRange(int max, int min) {
        return mRandom.nextInt(max - min + min) + min;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnClickListner(OnClickListner onClickListner) {
        this.onClickListner = onClickListner;
    }

    /**
     * Holds the row's clickable container and the GifImageView found under the id videoView.
     */
    class GifListHolder extends RecyclerView.ViewHolder {
        GifImageView gifImageView;
        private LinearLayout llGif;

        GifListHolder(View itemView) {
            super(itemView);

            llGif = itemView.findViewById(R.id.ll_gif);

            gifImageView = itemView
                    .findViewById(R.id.videoView);
        }
    }

}
