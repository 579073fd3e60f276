/*
 * Tests the photo editor, which Flow.editorWithPhoto opens with a generated one-colour photo. The
 * first test picks items in the lists, taps done and waits until the next activity is started. It
 * then inspects the static fields that TextOnPhotoActivity leaves for the save screen, and a frame
 * pulled with ffmpeg from the finished video. The second test switches the static
 * HomePageActivity.purchased flag, which @After resets, to check that locked items are refused
 * with a toast.
 */
package com.calleno.textonvideo.TextOnPhoto;

import static com.calleno.textonvideo.Flow.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleno.textonvideo.Flow;
import com.calleno.textonvideo.HomePageActivity;
import com.calleno.textonvideo.R;
import com.calleno.textonvideo.TrimmerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextOnPhotoActivityTest {
    /**
     * This is the exact toast text for a refused item.
     */
    private static final String LOCKED = "Locked: buy the full version to use it";

    @After
    public void unpurchase() {
        HomePageActivity.purchased = false;
    }

    private static RecyclerView list(TextOnPhotoActivity editor, int id) {
        return editor.findViewById(id);
    }

    private static Bitmap preview(TextOnPhotoActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
    }

    @Test
    public void textColourStickerAndFilterMakeATwentySecondVideo() throws Exception {
        TextOnPhotoActivity editor = Flow.editorWithPhoto(321, 240, Color.rgb(40, 90, 200));
        // The odd width 321 is brought down to 320, while the height 240 is kept.
        assertEquals(320, TrimmerUtils.width);
        assertEquals(240, TrimmerUtils.height);
        // The counts follow the order of ids: 10 colours, 22 fonts, 6 sounds, 6 stickers and 3
        // filters.
        int[] counts = {10, 22, 6, 6, 3};
        int[] ids = {R.id.rv_color, R.id.rv_font, R.id.rv_sound, R.id.rv_sticker, R.id.rv_filter};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(counts[i], items(list(editor, ids[i])).size());
        }

        ((EditText) editor.findViewById(R.id.et_text)).setText("Hello");
        // Item 1 of each list is picked: a red colour, sticker_2 and a grayscale filter. No sound
        // is picked, so the music stays sound_1.
        items(list(editor, R.id.rv_color)).get(1).performClick();
        items(list(editor, R.id.rv_sticker)).get(1).performClick();
        items(list(editor, R.id.rv_filter)).get(1).performClick();
        editor.findViewById(R.id.btn_done).performClick();
        // Done finishes its work off the main thread, so the test peeks until an activity is
        // started and only then consumes it with getNextStartedActivity.
        Flow.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        assertEquals(SaveVideoActivityForTxt.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TextOnPhotoActivity.isFirstTime);
        // mCurrentFilePath holds only the base name; the video is that name plus ".mp4" in the
        // TextOnVideo folder.
        File video = new File(Flow.movies("TextOnVideo"), TextOnPhotoActivity.mCurrentFilePath + ".mp4");
        assertEquals(Uri.fromFile(video), TextOnPhotoActivity.mUri);
        assertTrue(TextOnPhotoActivity.musicPath.endsWith("/sound_1.m4a") && new File(TextOnPhotoActivity.musicPath).length() > 0);
        assertEquals(20.0, Flow.duration(video), 0.3);

        File frame = new File(editor.getCacheDir(), "frame.png");
        // The frame is taken at 10 s, halfway through, and -y lets a rerun overwrite frame.png.
        Flow.run("ffmpeg", "-y", "-v", "error", "-ss", "10", "-i", video.getAbsolutePath(), "-frames:v", "1", frame.getAbsolutePath());
        Bitmap picture = BitmapFactory.decodeFile(frame.getAbsolutePath());
        // The sticker colour is sampled from the drawable itself, so the check follows the
        // resource.
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_2).getPixel(32, 32);
        assertTrue(Flow.pixelsNear(picture, Color.RED) > 300);
        assertTrue(Flow.pixelsNear(picture, sticker) > 300);
        // Grayscale: the blue photo comes out grey.
        int corner = picture.getPixel(5, picture.getHeight() - 5);
        // The red and blue channels must lie within 12 of each other; the source colour (40, 90,
        // 200) differs by 160.
        assertTrue(Math.abs(Color.red(corner) - Color.blue(corner)) < 12);
    }

    @Test
    public void lockedFontSoundAndStickerAreRefusedUntilPurchased() throws Exception {
        TextOnPhotoActivity editor = Flow.editorWithPhoto(200, 100, Color.GRAY);
        ((EditText) editor.findViewById(R.id.et_text)).setText("Ab");
        Bitmap before = preview(editor);
        int toasts = ShadowToast.shownToastCount();
        // Font 20, sound 5 and sticker 4 are the first locked positions, the same free counts
        // PickerAdaptersTest checks.
        items(list(editor, R.id.rv_font)).get(20).performClick();
        items(list(editor, R.id.rv_sound)).get(5).performClick();
        items(list(editor, R.id.rv_sticker)).get(4).performClick();
        // Each of the three taps must show exactly one toast.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());
        // sameAs compares pixels, so the refused picks must leave the preview unchanged.
        assertTrue(before.sameAs(preview(editor)));
        // Font 19 is the last free font, and picking it must change the preview.
        items(list(editor, R.id.rv_font)).get(19).performClick();
        assertFalse(before.sameAs(preview(editor)));

        HomePageActivity.purchased = true;
        // A fresh editor is opened with the flag already set.
        editor = Flow.editorWithPhoto(200, 100, Color.GRAY);
        toasts = ShadowToast.shownToastCount();
        items(list(editor, R.id.rv_sound)).get(5).performClick();
        items(list(editor, R.id.rv_sticker)).get(4).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_5).getPixel(32, 32);
        // Sticker index 4 is sticker_5, which must now appear on the preview.
        assertTrue(Flow.pixelsNear(preview(editor), sticker) > 100);
        editor.findViewById(R.id.btn_done).performClick();
        // A final copy is needed because editor was reassigned and the lambda can only capture an
        // effectively final variable.
        TextOnPhotoActivity done = editor;
        Flow.waitFor(() -> shadowOf(done).peekNextStartedActivity() != null);
        // Sound index 5 maps to sound_6.m4a.
        assertTrue(TextOnPhotoActivity.musicPath.endsWith("/sound_6.m4a"));
    }

    @Test
    public void doneWithoutAPhotoOnlyShowsAMessage() {
        // openEditor opens the editor without any photo.
        TextOnPhotoActivity editor = Flow.openEditor();
        editor.findViewById(R.id.btn_done).performClick();
        assertEquals("Pick a photo first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
