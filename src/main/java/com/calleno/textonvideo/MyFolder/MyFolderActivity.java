/*
 * Lists the .mp4 files and the non-empty subfolders of the TextOnVideo folder under the public
 * Movies directory as a two-column grid. A tap on an entry opens SavedGifActivity. onCreate makes
 * the window full screen, then setUpRecyclerView builds the items through createGridItems and
 * VideoFileFilter and passes them to MyFolderAdapter. Before SavedGifActivity starts, the tapped
 * item's path is stored in the static savedGifPath. A screen-view hit is then sent to the
 * analytics tracker.
 */
package com.calleno.textonvideo.MyFolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calleno.textonvideo.Controller;
import com.calleno.textonvideo.HomePageActivity;
import com.calleno.textonvideo.OnClickListner;
import com.calleno.textonvideo.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class MyFolderActivity extends Activity {

    RecyclerView recyclerView;
    int RecyclerViewPos;
    private MyFolderAdapter myFolderAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * It is static, so it outlives this activity instance; each grid tap overwrites it just before
     * SavedGifActivity is started.
     */
    public static String savedGifPath;
    /**
     * This is the same list the adapter displays, so the click positions the adapter reports index
     * directly into it.
     */
    List<GridViewItem> gridItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.fragment_list);

        recyclerView = findViewById(R.id.recyclerView);

        // The File is turned into its path string by the concatenation, giving a folder named
        // TextOnVideo inside the public Movies directory.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/TextOnVideo";
        setUpRecyclerView(filePath);

        Tracker mTracker = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("My Folder Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    private void setUpRecyclerView(final String filePath) {
        gridItems = createGridItems(filePath);

        // The "no video" toast depends on HomePageActivity.bitmapArrayList, not on gridItems; when
        // that list is null, no toast is shown at all.
        if (HomePageActivity.bitmapArrayList !=null){
        if (HomePageActivity.bitmapArrayList.size() == 0) {
            Toast.makeText(this, "No Video Has been Saved", Toast.LENGTH_SHORT).show();
        }}

        myFolderAdapter = new MyFolderAdapter(MyFolderActivity.this, gridItems);

        mLayoutManager = new GridLayoutManager(MyFolderActivity.this, 2);

        recyclerView.setAdapter(myFolderAdapter);

        recyclerView.invalidate();
        recyclerView.setLayoutManager(mLayoutManager);
        myFolderAdapter.setOnClickListner(new OnClickListner() {
            @Override
            public void onClick(View view, int position) {
                // The adapter reports positions in the order of gridItems, so this is the path of
                // the tapped entry.
                savedGifPath = gridItems.get(position).getPath();
                startActivity(new Intent(MyFolderActivity.this, SavedGifActivity.class));
            }
        });
    }


    private List<GridViewItem> createGridItems(String rootPath) {
        List<GridViewItem> items = new ArrayList<GridViewItem>();
        File root = new File(rootPath);
        //获得文件过滤器实例  过滤出自己想要的文件----------将自己想要的文件返回到 File类型的数组中
        File[] listFiles = root.listFiles(new VideoFileFilter());
        //如果调用file文件的时候，出现了空指针的情况说明路径有问题或者文件夹不存在
        if (listFiles != null) {//循环从listFiles里面拿出内容一个一个循环
            for (File file : listFiles) {
                //如果是文件夹并且文件夹内的文件个数是大于0的  这样处理后  返回的就是文件夹的名字  他的 flag  是 true
                if (file.isDirectory() && file.listFiles(new VideoFileFilter()).length > 0) {
                    items.add(new GridViewItem(file.getAbsolutePath(), true, null));
                }
                //否则返回文件的路径   他的 flag 是 false
                // A subfolder with no matching entries is left out.
                else if (!file.isDirectory()) {
                    //调用BitmapHelper  根据文件的路径  压缩解码 返回压缩之后的bitmap
                    Bitmap bitmap = BitmapHelper.decodeBitmapFromFile(file.getAbsolutePath(), 500, 500);
                    items.add(new GridViewItem(file.getAbsolutePath(), false, bitmap));
                }
            }
        }
        return items;
    }

    public void back(View v) {
        finish();
    }

    /**
     * The suffix match is case-sensitive, so a name ending in ".MP4" is not treated as a video.
     */
    private boolean isVideoFile(String filePath) {
        if (filePath.endsWith(".mp4"))
            return true;
        return false;
    }


    /**
     * It is an inner class so that accept can call the activity's isVideoFile.
     */
    private class VideoFileFilter implements FileFilter {
        // 过滤出文件夹和 .mp4 文件
        @Override
        public boolean accept(File file) {
            if (file.isDirectory())
                return true;
            if (isVideoFile(file.getAbsolutePath()))
                return true;
            return false;
        }
    }

}
