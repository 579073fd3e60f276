/*
 * Test helpers that drive the real screens under Robolectric. openEditor and editorWithPhoto bring
 * up the editor from the launcher and hand it a photo through a faked pick result, and done taps
 * Done, waits for FFmpeg's callback to start the save screen, lets a test change the video, then
 * starts that screen and waits for its dialogs to close. Waiting always idles the main looper
 * between real sleeps, so posted callbacks get to run. The last helpers inspect the results: list
 * rows after a layout, streams and duration through the machine's ffprobe, and pixel counts near a
 * colour.
 */
package com.calleno.textonvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calleno.textonvideo.TextOnPhoto.SaveVideoActivityForTxt;
import com.calleno.textonvideo.TextOnPhoto.TextOnPhotoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user does under Robolectric: from the launcher, through the editor, to the
 * save screen, waiting for ffmpeg and the AsyncTasks while the main looper runs.
 */
public final class Flow {
    /** A folder under Movies, in this test's external storage. */
    public static File movies(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
    }

    private Flow() {
    }

    /** Idles the main looper until done holds, for four minutes at most. */
    public static void waitFor(BooleanSupplier done) {
        // Robolectric's clock stands still, so the wait is counted in real sleeps.
        for (int wait = 0; ; wait++) {
            // Idling before each check lets posted work such as callbacks run first, so the
            // condition is tested at least once before any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // 4800 waits of 50 ms come to 240 seconds, the four minutes of the limit.
            assertTrue("timed out", wait < 4800);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean noDialogShowing() {
        // The shadow keeps every dialog ever shown, including dismissed ones, so each is asked
        // whether it still shows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was started, so any extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The editor, opened from the launcher. */
    public static TextOnPhotoActivity openEditor() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.btn_make_video).performClick();
        return next(home, TextOnPhotoActivity.class);
    }

    /** The editor with a photo of the given size and colour picked. */
    public static TextOnPhotoActivity editorWithPhoto(int width, int height, int color) throws Exception {
        TextOnPhotoActivity editor = openEditor();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Written as PNG so the editor decodes exactly the given colour.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.btn_pick_photo).performClick();
        // The request intent is taken from the for-result list so its result can be sent back; the
        // same start is also in the plain list, which is checked and cleared on the next line.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivity().getAction());
        // A file Uri works because the editor opens it through the content resolver; this call
        // runs onActivityResult, which scales the photo and redraws.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return editor;
    }

    /** A change to the editor's recording, made before the save screen opens on it. */
    public interface Recording {
        /**
         * Gets the video the editor made, before the save screen is built on it.
         */
        void change(File video) throws Exception;
    }

    /** Taps Done in the editor and waits for the save screen to finish its first pass. */
    public static SaveVideoActivityForTxt done(TextOnPhotoActivity editor) throws Exception {
        // Passes a change that does nothing.
        return done(editor, video -> { });
    }

    /** As done, with the editor's recording changed first. */
    public static SaveVideoActivityForTxt done(TextOnPhotoActivity editor, Recording recording) throws Exception {
        editor.findViewById(R.id.btn_done).performClick();
        // peek leaves the intent in place, so next below can still take it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // Made after FFmpeg has written the video and before the save screen is built, so that
        // screen starts from the changed file.
        recording.change(new File(TextOnPhotoActivity.mUri.getPath()));
        SaveVideoActivityForTxt save = next(editor, SaveVideoActivityForTxt.class);
        // The first pass is taken as over once no shown dialog is still showing.
        waitFor(Flow::noDialogShowing);
        return save;
    }

    /** The visible item views of a RecyclerView, after a layout. */
    public static List<View> items(RecyclerView list) {
        // A 4000-pixel exact box lets a short list lay out all its rows; only laid-out children
        // are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add(list.getChildAt(i));
        }
        return items;
    }

    /** Runs a program of this machine (ffmpeg, ffprobe) and returns what it printed. */
    public static String run(String... command) throws Exception {
        // Standard error is merged in, so a failing run's message appears in the assertion.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // The output is read to its end before waitFor, so the process can't stall on a full
            // pipe.
            for (String line; (line = reader.readLine()) != null; ) {
                output.append(line).append('\n');
            }
        }
        // A non-zero exit fails the test with the command and everything it printed.
        assertEquals(Arrays.toString(command) + "\n" + output, 0, process.waitFor());
        return output.toString().trim();
    }

    /** Each stream of a video as its kind, width and height, by ffprobe. */
    public static String probe(File video) throws Exception {
        // ffprobe prints one line per stream, with only the asked fields and no section prefix.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0",
                video.getAbsolutePath());
    }

    public static double duration(File video) throws Exception {
        // The container's duration in seconds; a 20-second video gives about 20.0.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getAbsolutePath()));
    }

    /** How many pixels of the picture are within 40 of the colour in each channel. */
    public static int pixelsNear(Bitmap picture, int color) {
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getPixel(x, y);
                // Each channel must differ by less than 40 and alpha is ignored: against white,
                // (220, 230, 240) counts, while (215, 255, 255) doesn't, since 40 is not below 40.
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    count++;
                }
            }
        }
        return count;
    }
}
