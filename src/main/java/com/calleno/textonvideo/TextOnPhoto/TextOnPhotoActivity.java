/*
 * The editor keeps the picked photo and every choice in fields, and each picker's click updates
 * one choice and calls redraw, which rebuilds the whole picture through compose from the
 * unfiltered scaled photo. Picking a photo scales it to even sides no longer than MAX_SIDE,
 * records its size in TrimmerUtils and fills the filter list with previews. Done writes the
 * composed picture and the chosen sound to files and runs FFmpeg asynchronously. Only when that
 * succeeds are the static fields set and the save screen started. Nothing draws or saves until a
 * photo has been picked.
 */
package com.calleno.textonvideo.TextOnPhoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calleno.textonvideo.Controller;
import com.calleno.textonvideo.GifListAdapterForColor;
import com.calleno.textonvideo.GifListAdapterForFont;
import com.calleno.textonvideo.GifListAdapterForGif;
import com.calleno.textonvideo.GifListAdapterForSound;
import com.calleno.textonvideo.OnClickListner;
import com.calleno.textonvideo.R;
import com.calleno.textonvideo.TrimmerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The editor: puts a text in a chosen colour and font, and a sticker, on a picked photo under a
 * chosen filter, and makes of it the 20-second video that SaveVideoActivityForTxt finishes with
 * the chosen sound.
 */
public class TextOnPhotoActivity extends Activity {
    /**
     * The made video, its name without ".mp4" in Movies/TextOnVideo, the sound's file and whether
     * the save screen is to make its first pass; read by SaveVideoActivityForTxt.
     */
    public static Uri mUri;
    public static String mCurrentFilePath;
    public static String musicPath;
    public static boolean isFirstTime;

    /**
     * Request code that onActivityResult checks, so results for other requests are ignored.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Longest side a picked photo may keep; a 4000×3000 photo is scaled by 0.32 to 1280×960, and
     * smaller photos are never enlarged.
     */
    private static final int MAX_SIDE = 1280;

    private ImageView preview;
    private EditText editText;
    /**
     * The scaled photo with no filter, text or sticker; compose always starts from it, so filters
     * and text never stack across redraws.
     */
    private Bitmap photo;
    private int textColor = Color.WHITE;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Null until a sticker is chosen, and compose skips it while null.
     */
    private Bitmap sticker;
    /**
     * Index into R.array.sounds, turned into a raw resource only in makeVideo; 0, the first sound,
     * until one is picked.
     */
    private int sound;
    /**
     * Identity matrix until a filter is picked, so the photo first shows unchanged.
     */
    private ColorMatrix filter = new ColorMatrix();
    /**
     * Same order as the preview thumbnails, so a filter row's position indexes this array
     * directly.
     */
    private ColorMatrix[] filters;
    private GifListAdapterForFilters filterAdapter;
    /**
     * Kept as a field so FFmpeg's callback can dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_on_photo);

        preview = findViewById(R.id.iv_preview);
        editText = findViewById(R.id.et_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the text recomposes the whole picture; redraw does nothing until a
                // photo is picked.
                redraw();
            }
        });

        // Normal, grayscale and sepia.
        ColorMatrix grayscale = new ColorMatrix();
        grayscale.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.85f, 0.65f, 1f);
        // postConcat applies the tint after the desaturation, so a gray of 200 becomes (200, 170,
        // 130) in red, green and blue.
        sepia.postConcat(tint);
        filters = new ColorMatrix[]{new ColorMatrix(), grayscale, sepia};

        final String[] colors = getResources().getStringArray(R.array.text_colors);
        GifListAdapterForColor colorAdapter = new GifListAdapterForColor(colors, this);
        colorAdapter.setOnClickListner(new OnClickListner() {
            @Override
            public void onClick(View view, int position) {
                // No lock check here or for filters, so every colour and filter is free; the
                // position indexes the same colours array the adapter was built from.
                textColor = Color.parseColor(colors[position]);
                redraw();
            }
        });
        showList(R.id.rv_color, colorAdapter);

        final String[] fontFamilies = getResources().getStringArray(R.array.font_families);
        // Previews come from font_previews but the typeface from font_families by the same
        // position, so the two arrays must stay in the same order and length.
        GifListAdapterForFont fontAdapter = new GifListAdapterForFont(resourceIds(R.array.font_previews), this);
        fontAdapter.setOnClickListner(new OnClickListner() {
            @Override
            public void onClick(View view, int position) {
                if (!isLocked(view)) {
                    typeface = Typeface.create(fontFamilies[position], Typeface.NORMAL);
                    redraw();
                }
            }
        });
        showList(R.id.rv_font, fontAdapter);

        GifListAdapterForSound soundAdapter = new GifListAdapterForSound(resourceIds(R.array.sound_icons), this);
        soundAdapter.setOnClickListner(new OnClickListner() {
            @Override
            public void onClick(View view, int position) {
                if (!isLocked(view)) {
                    // Only the index is kept; sound_icons and R.array.sounds must share order,
                    // since makeVideo reads the latter by this index.
                    sound = position;
                }
            }
        });
        showList(R.id.rv_sound, soundAdapter);

        final int[] stickers = resourceIds(R.array.stickers);
        GifListAdapterForGif stickerAdapter = new GifListAdapterForGif(stickers, this);
        stickerAdapter.setOnClickListner(new OnClickListner() {
            @Override
            public void onClick(View view, int position) {
                if (!isLocked(view)) {
                    // Decoded at the resource's own size; compose stretches it into its square, so
                    // its aspect isn't kept.
                    sticker = BitmapFactory.decodeResource(getResources(), stickers[position]);
                    redraw();
                }
            }
        });
        showList(R.id.rv_sticker, stickerAdapter);

        filterAdapter = new GifListAdapterForFilters(new ArrayList<Bitmap>(), this);
        filterAdapter.setOnClickListner(new OnClickListner() {
            @Override
            public void onClick(View view, int position) {
                // Before a photo is picked the filter list is empty, so this can only be reached
                // with a position from 0 to 2.
                filter = filters[position];
                redraw();
            }
        });
        showList(R.id.rv_filter, filterAdapter);

        Tracker mTracker = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Text On Photo Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void showList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        // Every picker is a single horizontal row.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private int[] resourceIds(int arrayId) {
        TypedArray array = getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that isn't a resource reference gives 0.
            ids[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is returned to the system, so it must come after the last read.
        array.recycle();
        return ids;
    }

    /**
     * The adapters show the lock on the rows that are not free, so a tapped row is refused while
     * its lock shows.
     */
    private boolean isLocked(View row) {
        // Each row of the font, sound and sticker lists must contain a view with id lockImage,
        // since the lock state is read from the row itself.
        if (row.findViewById(R.id.lockImage).getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Locked: buy the full version to use it", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_photo:
                // The chosen image returns through onActivityResult under PICK_PHOTO.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
                break;
            case R.id.btn_done:
                makeVideo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result keeps the current photo and choices.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picked = null;
        // Both an unreadable stream and data that isn't an image leave picked null and end at the
        // toast below.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picked = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (picked == null) {
            Toast.makeText(this, "This photo can't be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        // The video encoder needs an even width and height.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(picked.getWidth(), picked.getHeight()));
        // Rounds to the nearest whole pixel and then down to even, with 2 as the floor: a 1001×501
        // photo becomes 1000×500, and a 1×1 photo becomes 2×2.
        int width = Math.max(2, Math.round(picked.getWidth() * scale) / 2 * 2);
        int height = Math.max(2, Math.round(picked.getHeight() * scale) / 2 * 2);
        // Text, colour, font, sticker and filter already chosen carry over to the new photo at the
        // redraw below.
        photo = Bitmap.createScaledBitmap(picked, width, height, true);
        // The published size is the scaled one, matching the frames of the video made from it.
        TrimmerUtils.width = width;
        TrimmerUtils.height = height;

        // A 96-pixel-wide preview with the photo's aspect: 1280×960 gives 96×72, and the floor of
        // 1 keeps a 1280×2 strip from reaching height 0.
        Bitmap thumbnail = Bitmap.createScaledBitmap(photo, 96, Math.max(1, 96 * height / width), true);
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        // One preview per filter, in filters' order, so a tapped position selects the matching
        // matrix.
        for (ColorMatrix matrix : filters) {
            thumbnails.add(filtered(thumbnail, matrix));
        }
        filterAdapter.setStickerList(thumbnails);
        redraw();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, the source drawn through the colour matrix;
     * the source itself is left untouched.
     */
    private static Bitmap filtered(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * The photo under the chosen filter, with the sticker in its top right corner and the text
     * across its middle.
     */
    private Bitmap compose() {
        Bitmap picture = filtered(photo, filter);
        Canvas canvas = new Canvas(picture);
        int width = picture.getWidth(), height = picture.getHeight();
        if (sticker != null) {
            // The sticker's side is a quarter of the shorter side, with an eighth of that as
            // margin: on 1280×960 the side is 240 and the margin 30, giving the rectangle from
            // (1010, 30) to (1250, 270).
            int side = Math.min(width, height) / 4, margin = side / 8;
            canvas.drawBitmap(sticker, null,
                    new Rect(width - margin - side, margin, width - margin, margin + side), null);
        }
        String text = editText.getText().toString();
        if (!text.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTypeface(typeface);
            paint.setTextAlign(Paint.Align.CENTER);
            // The size starts at a sixth of the height (160 on a 960-high picture); text wider
            // than 90% of the width is shrunk in proportion, so a 1500-wide measure on 1280 drops
            // the size to 160 × 1152 / 1500 ≈ 122.9 and fits exactly.
            paint.setTextSize(height / 6f);
            float textWidth = paint.measureText(text);
            if (textWidth > width * 0.9f) {
                paint.setTextSize(paint.getTextSize() * width * 0.9f / textWidth);
            }
            // Ascent is negative and descent positive, so this baseline centres the glyph box:
            // height 960, ascent −150 and descent 40 give a baseline of 535 and a box from 385 to
            // 575, centred on 480.
            canvas.drawText(text, width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint);
        }
        return picture;
    }

    /**
     * Before the first pick nothing is drawn, but the choices made so far are kept for the first
     * redraw after it.
     */
    private void redraw() {
        if (photo != null) {
            preview.setImageBitmap(compose());
        }
    }

    /**
     * Saves the composed picture and makes of it a 20-second video at 5 frames a second in
     * Movies/TextOnVideo, then opens the save screen on it.
     */
    private void makeVideo() {
        // Without a photo there is nothing to compose, so no file is written and no statics
        // change.
        if (photo == null) {
            Toast.makeText(this, "Pick a photo first", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "TextOnVideo");
        // Its result is ignored; an existing folder is fine, and a folder that can't be made
        // surfaces as FFmpeg's failure below.
        folder.mkdirs();
        // The current time in milliseconds makes each video a new file; the name without ".mp4" is
        // what mCurrentFilePath later holds.
        final String name = "TextOnVideo_" + System.currentTimeMillis();
        final File video = new File(folder, name + ".mp4");
        // The same cache file is overwritten on every Done.
        File image = new File(getCacheDir(), "text_on_photo.jpg");
        int soundId = resourceIds(R.array.sounds)[sound];
        // Named after the sound's resource entry with ".m4a", in the app's files folder, and
        // copied afresh each time.
        final File music = new File(getFilesDir(), getResources().getResourceEntryName(soundId) + ".m4a");
        // One try covers both writes, so if either fails the toast shows and FFmpeg never runs.
        try (OutputStream out = new FileOutputStream(image)) {
            compose().compress(Bitmap.CompressFormat.JPEG, 95, out);
            copy(getResources().openRawResource(soundId), music);
        } catch (IOException e) {
            Toast.makeText(this, "The video can't be made", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // -loop 1 repeats the one image, -framerate 5 with -t 20 gives 100 frames, and yuv420p
        // needs the even sides set in onActivityResult; -y overwrites an existing file, and the
        // video has no sound, which reaches the save screen only through musicPath.
        String[] command = {"-y", "-loop", "1", "-framerate", "5", "-i", image.getAbsolutePath(), "-t", "20",
                "-pix_fmt", "yuv420p", video.getAbsolutePath()};
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                progressDialog.dismiss();
                // On failure the static fields keep their earlier values and no screen opens.
                if (returnCode != Config.RETURN_CODE_SUCCESS) {
                    Toast.makeText(TextOnPhotoActivity.this, "The video can't be made", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All four are set before startActivity, since the save screen reads them when it
                // starts.
                mCurrentFilePath = name;
                mUri = Uri.fromFile(video);
                musicPath = music.getAbsolutePath();
                isFirstTime = true;
                startActivity(new Intent(TextOnPhotoActivity.this, SaveVideoActivityForTxt.class));
            }
        });
    }

    private static void copy(InputStream in, File file) throws IOException {
        // The source stream is closed too, including the raw resource handed in by makeVideo.
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream; with a non-empty buffer it
            // never returns 0.
            for (int read; (read = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
