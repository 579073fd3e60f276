/*
 * Keeps the size of the current source picture in static fields that other screens read, and works
 * out a file extension for a Uri.
 */
package com.calleno.textonvideo;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Size of the source picture and file name helpers for the video screens.
 */
public class TrimmerUtils {
    /**
     * The source's size, set by TextOnPhotoActivity; 0 until known.
     */
    public static int width, height;

    /**
     * The extension of the Uri's file, from its MIME type where the resolver knows one, else from
     * its path.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // "video/mp4" maps to "mp4"; a type with no known extension gives null and falls through
        // to the path.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        // The fallback takes the extension from the Uri's text, so ".../clip.mp4" gives "mp4", and
        // a path without one gives an empty string.
        return extension != null ? extension : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }
}
