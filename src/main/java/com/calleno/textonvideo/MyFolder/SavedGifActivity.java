/*
 * Plays the saved video whose path MyFolderActivity left in a static field, looping until Back
 * finishes the screen.
 */
package com.calleno.textonvideo.MyFolder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.calleno.textonvideo.R;

/**
 * Plays the video that was tapped in My Folder (MyFolderActivity.savedGifPath), looping.
 */
public class SavedGifActivity extends Activity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_video);

        videoView = findViewById(R.id.videoView);
        // The path is read once here, so it must be set before this activity starts.
        videoView.setVideoPath(MyFolderActivity.savedGifPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The MediaPlayer only exists once the video is prepared, so looping is switched
                // on here and playback begins only then.
                mp.setLooping(true);
                videoView.start();
            }
        });
    }

    /**
     * Called from the layout's back button; finishing returns to the screen that opened this one.
     */
    public void back(View v) {
        finish();
    }
}
