/*
 * Launcher screen that reports its view to the app tracker and sends the user either to the editor
 * or to My Folder. Before My Folder opens, it decodes the first frame of each saved video into the
 * static bitmapArrayList, which My Folder reads by position. That work runs synchronously on the
 * click, so the list is complete before the next activity starts.
 */
package com.calleno.textonvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calleno.textonvideo.MyFolder.MyFolderActivity;
import com.calleno.textonvideo.TextOnPhoto.TextOnPhotoActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * The launcher: one button makes a new video, the other opens My Folder.
 */
public class HomePageActivity extends Activity {
    /**
     * The in-app purchase state that unlocks every item of the pickers. No billing is made here,
     * so it stays false.
     */
    public static boolean purchased = false;
    /**
     * One thumbnail for each entry that My Folder lists, in the same order.
     */
    public static ArrayList<Bitmap> bitmapArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        // The Application is cast to Controller, so the app must run under that class.
        Tracker mTracker = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
        // The screen name is set before the hit is sent, so the screen view carries it.
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Takes a View, the form a layout's onClick attribute calls; ids other than the two buttons do
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_video:
                startActivity(new Intent(this, TextOnPhotoActivity.class));
                break;
            case R.id.btn_my_folder:
                // Must come before startActivity: My Folder reads bitmapArrayList as soon as it
                // starts, and this call replaces the list.
                loadThumbnails();
                startActivity(new Intent(this, MyFolderActivity.class));
                break;
        }
    }

    /**
     * Takes a frame of each subfolder with entries and .mp4 file in Movies/TextOnVideo, listed as
     * My Folder lists them; an entry with no frame gets null.
     */
    private void loadThumbnails() {
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "TextOnVideo");
        // The same filter picks the top-level entries and decides whether a subfolder counts as
        // non-empty.
        FileFilter entries = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || file.getAbsolutePath().endsWith(".mp4");
            }
        };
        // listFiles gives null when the folder doesn't exist yet, which leaves the new list empty.
        File[] files = root.listFiles(entries);
        // A fresh list on each call, so the thumbnails never pile up over repeated visits.
        bitmapArrayList = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Skipping empty subfolders keeps the list's positions aligned with My Folder's
                // entries; a folder with entries still gets a slot, filled with null since it has
                // no frame.
                if (file.isDirectory() && file.listFiles(entries).length == 0) {
                    continue;
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    // Frame at time 0, the video's start; getFrameAtTime may itself give null,
                    // which is stored as is.
                    bitmapArrayList.add(retriever.getFrameAtTime(0));
                } catch (RuntimeException e) {
                    // A path the retriever can't open still takes its slot, so later thumbnails
                    // keep their positions.
                    bitmapArrayList.add(null);
                } finally {
                    try {
                        // Wrapped because release can throw, and a failure there must not stop the
                        // loop or lose the thumbnail already added.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
