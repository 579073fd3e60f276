/*
 * Holds one My Folder entry's path, whether it's a folder and its image, all set once by the
 * constructor; only the path can be read back.
 */
package com.calleno.textonvideo.MyFolder;

import android.graphics.Bitmap;

/**
 * One entry of My Folder: a subfolder or a video file, with its decoded image if any.
 */
public class GridViewItem {
    private String path;
    private boolean isDirectory;
    private Bitmap image;

    public GridViewItem(String path, boolean isDirectory, Bitmap image) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.image = image;
    }

    public String getPath() {
        return path;
    }
}
