/*
 * Tests the saved-videos folder screen under Robolectric, reached as a user would reach it:
 * openMyFolder builds HomePageActivity, taps its folder button and takes the started activity from
 * Flow.next. video() writes a real one-colour mp4 with the ffmpeg program and registers its first
 * frame with ShadowMediaMetadataRetriever, which is the only source of frames under Robolectric.
 * The first test makes both videos before the screen opens. The second test makes none and expects
 * only a toast.
 */
package com.calleno.textonvideo.MyFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleno.textonvideo.Flow;
import com.calleno.textonvideo.HomePageActivity;
import com.calleno.textonvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFolderActivityTest {
    private static MyFolderActivity openMyFolder() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.btn_my_folder).performClick();
        return Flow.next(home, MyFolderActivity.class);
    }

    /** An mp4 of one colour made by ffmpeg; the device's decoder is given its first frame. */
    private static File video(String name, String colour) throws Exception {
        File video = new File(Flow.movies("TextOnVideo"), name);
        File frame = new File(video.getParentFile(), name + ".png");
        Flow.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=" + colour + ":s=64x48:d=1", "-pix_fmt", "yuv420p",
                video.getAbsolutePath());
        Flow.run("ffmpeg", "-v", "error", "-i", video.getAbsolutePath(), "-frames:v", "1", frame.getAbsolutePath());
        // The shadow retriever returns only frames added this way, keyed by the video's path and a
        // time, here 0.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, BitmapFactory.decodeFile(frame.getAbsolutePath()));
        // The png is removed so that the folder holds only the two mp4 files the first test
        // counts.
        frame.delete();
        return video;
    }

    @Test
    public void showsEachVideoWithItsThumbnailAndATapPlaysIt() throws Exception {
        // ffmpeg writes into this folder but does not create it.
        Flow.movies("TextOnVideo").mkdirs();
        video("red.mp4", "red");
        video("blue.mp4", "blue");
        MyFolderActivity folder = openMyFolder();

        List<View> cells = Flow.items((RecyclerView) folder.findViewById(R.id.recyclerView));
        assertEquals(2, cells.size());
        for (int i = 0; i < 2; i++) {
            Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cells.get(i).findViewById(R.id.videoView)).getDrawable()).getBitmap();
            // The colour is picked from each item's path, so the check does not depend on the
            // order in which the activity lists the files.
            int expected = folder.gridItems.get(i).getPath().endsWith("red.mp4") ? Color.RED : Color.BLUE;
            assertTrue(Flow.pixelsNear(thumbnail, expected) > 1000);
        }

        cells.get(1).performClick();
        String path = folder.gridItems.get(1).getPath();
        // The tap stores the item's path in the static savedGifPath before SavedGifActivity
        // starts, and the player must open that same path.
        assertEquals(path, MyFolderActivity.savedGifPath);
        SavedGifActivity player = Flow.next(folder, SavedGifActivity.class);
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals(path, shadowOf(videoView).getVideoPath());
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The shadow VideoView never prepares by itself, so the test calls the registered prepared
        // listener with a fresh MediaPlayer and checks that the listener turned looping on.
        shadowOf(videoView).getOnPreparedListener().onPrepared(mediaPlayer);
        assertTrue(mediaPlayer.isLooping());

        folder.findViewById(R.id.back).performClick();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void anEmptyFolderSaysSo() {
        openMyFolder();
        assertEquals("No Video Has been Saved", ShadowToast.getTextOfLatestToast());
    }
}
