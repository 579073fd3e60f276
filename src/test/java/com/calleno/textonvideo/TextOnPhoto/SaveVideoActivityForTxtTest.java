/*
 * Tests the screen that shows the finished video. saveScreen runs the editor with a 160×120 blue
 * photo through Flow.done; a Flow.Recording hook may rewrite the recorded video before the screen
 * works on it. Ratio buttons start work that shows a dialog, so choose waits until no dialog is
 * showing; assertPlays then checks the playing file through Flow.probe. Tests share the files
 * under the Movies folders and the static fields of TextOnPhotoActivity. The @Before puts external
 * storage where FileProvider can build the share URI.
 */
package com.calleno.textonvideo.TextOnPhoto;

import static com.calleno.textonvideo.Flow.movies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.calleno.textonvideo.Flow;
import com.calleno.textonvideo.HomePageActivity;
import com.calleno.textonvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SaveVideoActivityForTxtTest {
    /**
     * A highlighted icon has exactly this colour at pixel (24, 24), which chosen() compares
     * against.
     */
    private static final int CHOSEN = Color.rgb(0xFF, 0xB3, 0x1A);
    /**
     * These are the twelve ratio icons; after each choice exactly one of them must be highlighted.
     */
    private static final int[] ICONS = {R.id.iv_default, R.id.iv_orig, R.id.iv_fbpost, R.id.iv_fbevent, R.id.iv_iG1b1,
            R.id.iv_iGstory, R.id.iv_profileyt, R.id.iv_ytHeader, R.id.iv_1b1, R.id.iv_16b9, R.id.iv_4b3, R.id.iv_9b16};

    @Before
    public void externalStorageHoldsMovies() {
        // On a device Movies lies in the external storage root that FileProvider's external-path
        // names; Robolectric keeps the two in different folders unless told.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    private static SaveVideoActivityForTxt saveScreen() throws Exception {
        // The empty hook leaves the recording as the editor made it.
        return saveScreen(video -> { });
    }

    private static SaveVideoActivityForTxt saveScreen(Flow.Recording recording) throws Exception {
        return Flow.done(Flow.editorWithPhoto(160, 120, Color.BLUE), recording);
    }

    private static String playing(SaveVideoActivityForTxt save) {
        // This returns the URI string handed to the VideoView, or null when none was set.
        return shadowOf((VideoView) save.findViewById(R.id.videoView)).getVideoURIString();
    }

    private static void assertLoops(SaveVideoActivityForTxt save) {
        VideoView videoView = save.findViewById(R.id.videoView);
        MediaPlayer player = new MediaPlayer();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
    }

    private static boolean chosen(SaveVideoActivityForTxt save, int icon) {
        ImageView view = save.findViewById(icon);
        // The icon's drawable must be a BitmapDrawable for this cast to work.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24) == CHOSEN;
    }

    /** Taps a ratio button and waits for its work to end. */
    private static void choose(SaveVideoActivityForTxt save, int button) {
        save.findViewById(button).performClick();
        Flow.waitFor(Flow::noDialogShowing);
    }

    /** Checks that the video playing has the size and a music track. */
    private static void assertPlays(SaveVideoActivityForTxt save, String size) throws Exception {
        String probe = Flow.probe(new File(playing(save)));
        // The probe text is the failure message. A 16:9 choice, for example, must show
        // "video,1280,720" and an audio stream.
        assertTrue(probe, probe.contains("video," + size) && probe.contains("audio"));
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper lets the button's handler finish before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstPassMuxesTheMusicAndExtractsTheFrames() throws Exception {
        SaveVideoActivityForTxt save = saveScreen();

        File result = new File(movies("TextOnVideo"), "finaltext_video.mp4");
        assertEquals(result.getAbsolutePath(), playing(save));
        assertLoops(save);
        // The first pass must give a 20-second video, within 0.3 s.
        assertEquals(20.0, Flow.duration(result), 0.3);
        assertTrue(Flow.probe(result).contains("audio"));
        // At least 99 frames must have been extracted, the last of them picture099.jpg, and it
        // must not be empty.
        assertTrue(movies("ffmpeg").list().length >= 99);
        assertTrue(new File(movies("ffmpeg"), "picture099.jpg").length() > 0);
        assertTrue(chosen(save, R.id.iv_default));
    }

    @Test
    public void eachRatioButtonHighlightsItsIconAndPlaysItsSize() throws Exception {
        SaveVideoActivityForTxt save = saveScreen();
        String first = playing(save);
        // Button, icon, size; a size already made replays its file.
        Object[][] ratios = {
                {R.id.ll_fbpost, R.id.iv_fbpost, "720,720"}, {R.id.ll_iG1b1, R.id.iv_iG1b1, "720,720"},
                {R.id.ll_ytProfile, R.id.iv_profileyt, "720,720"}, {R.id.ll_1b1, R.id.iv_1b1, "720,720"},
                {R.id.ll_fbEvent, R.id.iv_fbevent, "1280,720"}, {R.id.ll_ytCover, R.id.iv_ytHeader, "1280,720"},
                {R.id.ll_16b9, R.id.iv_16b9, "1280,720"}, {R.id.ll_4b3, R.id.iv_4b3, "1280,960"},
                {R.id.ll_iGStory, R.id.iv_iGstory, "720,1280"}, {R.id.ll_3b2, R.id.iv_9b16, "720,1280"},
                {R.id.ll_original, R.id.iv_orig, "160,120"}};
        // This set collects the names of the files played. Eleven choices over five sizes
        // (720×720, 1280×720, 1280×960, 720×1280, 160×120) must give five names, so a repeated
        // size replays its earlier file.
        Set<String> made = new HashSet<>();
        for (Object[] ratio : ratios) {
            choose(save, (Integer) ratio[0]);
            for (int icon : ICONS) {
                assertEquals(icon == (Integer) ratio[1], chosen(save, icon));
            }
            assertPlays(save, (String) ratio[2]);
            made.add(new File(playing(save)).getName());
        }
        assertEquals("five sizes are made, each once", 5, made.size());
        // No sixth output file may appear.
        assertFalse(new File(movies("TextOnVideo"), "finaltext_video6.mp4").exists());

        // Default is tapped without waiting for a dialog, since it only returns to the first file.
        save.findViewById(R.id.ll_default).performClick();
        assertEquals(first, playing(save));
        assertTrue(chosen(save, R.id.iv_default));
        assertLoops(save);
    }

    @Test
    public void aShorterRecordingIsRebuiltFromTheFramesThatItHas() throws Exception {
        // The hook overwrites the recording with a 10-second clip at 5 fps, which is 50 frames, so
        // picture099.jpg is never extracted. The 4:3 remake must still succeed from those frames.
        SaveVideoActivityForTxt save = saveScreen(video -> Flow.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=blue:s=160x120:r=5:d=10", "-pix_fmt", "yuv420p", video.getAbsolutePath()));
        assertFalse(new File(movies("ffmpeg"), "picture099.jpg").exists());

        choose(save, R.id.ll_4b3);
        assertPlays(save, "1280,960");
    }

    @Test
    public void anUnreadableRecordingPlaysNoMissingFileAndLeavesNoDialogUp() throws Exception {
        // The hook truncates the recording to zero bytes.
        SaveVideoActivityForTxt save = saveScreen(video -> new FileOutputStream(video).close());
        assertNull(playing(save));

        choose(save, R.id.ll_4b3);
        // Even after a ratio is chosen, nothing is handed to the VideoView.
        assertNull(playing(save));
    }

    @Test
    public void aRatioWhoseMusicCouldNotBeAddedIsMadeAgain() throws Exception {
        SaveVideoActivityForTxt save = saveScreen();
        String first = playing(save);
        File music = new File(TextOnPhotoActivity.musicPath);
        File away = new File(music.getPath() + ".away");
        // With the music moved away, the 16:9 job cannot add audio and the first file keeps
        // playing. After the music is restored, choosing again must build the size anew, so a
        // failed size is not kept as made.
        assertTrue(music.renameTo(away));
        choose(save, R.id.ll_16b9);
        assertEquals(first, playing(save));

        assertTrue(away.renameTo(music));
        choose(save, R.id.ll_16b9);
        assertPlays(save, "1280,720");
    }

    @Test
    public void saveSaysSavedAndShareHandsTheNewestFileToAChooser() throws Exception {
        SaveVideoActivityForTxt save = saveScreen();
        save.findViewById(R.id.ivSave).performClick();
        // Advancing the main looper by a second lets the work posted by the save tap run before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Saved...", ShadowToast.getTextOfLatestToast());

        save.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the app's FileProvider authority, not a file URI.
        assertEquals("content", stream.getScheme());
        assertEquals(save.getString(R.string.file_provider_authority), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/finaltext_video.mp4"));

        // After the newest file is deleted, sharing must only show a toast and start nothing.
        new File(movies("TextOnVideo"), "finaltext_video.mp4").delete();
        save.findViewById(R.id.ivShare).performClick();
        assertEquals("File Does Not Exist!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void homeAndBackAskThenEmptyTheWorkFoldersAndResetTheEditor() throws Exception {
        SaveVideoActivityForTxt save = saveScreen();
        choose(save, R.id.ll_fbpost);

        save.findViewById(R.id.homes_ll).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // A negative answer must leave the user on the screen.
        assertNull(shadowOf(save).getNextStartedActivity());
        save.findViewById(R.id.homes_ll).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // A positive answer empties both work folders and clears the editor's static uri and path.
        assertEquals(0, movies("ffmpeg").list().length);
        assertEquals(0, movies("ExtractImg").list().length);
        assertNull(TextOnPhotoActivity.mUri);
        assertNull(TextOnPhotoActivity.mCurrentFilePath);

        save.findViewById(R.id.back_ll).performClick();
        // isFirstTime is still set before the dialog is answered; a positive answer clears it and
        // finishes the screen.
        assertTrue(TextOnPhotoActivity.isFirstTime);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(TextOnPhotoActivity.isFirstTime);
        assertTrue(save.isFinishing());
    }

    @Test
    public void adsLoadOnlyWhileInAppPurchasedIsTrue() throws Exception {
        SaveVideoActivityForTxt save = saveScreen();
        assertEquals(View.VISIBLE, save.adView.getVisibility());
        assertTrue(save.interstitialAd.isLoaded());

        // commit writes at once, so the next save screen reads the false preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("InAppPurchased", false).commit();
        save = saveScreen();
        assertEquals(View.GONE, save.adView.getVisibility());
        assertFalse(save.interstitialAd.isLoaded());
    }
}
