/*
 * Draws a SparkleText onto a white 600×200 bitmap under Robolectric, then checks the result for
 * black text, for the sparkle colour, and for black in the 200×75 corner region starting at (400,
 * 125).
 */
package com.calleno.textonvideo.TextOnPhoto;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.calleno.textonvideo.Flow;
import com.calleno.textonvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SparkleTextTest {
    @Test
    public void drawsItsTextWithSparkles() {
        SparkleText text = new SparkleText(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        // A white background means any black that is found came from the text's own drawing.
        picture.eraseColor(Color.WHITE);
        text.draw(new Canvas(picture));

        // The pixel at (8, 8) of the sparkle drawable is the reference colour for the sparkle
        // check.
        int sparkle = BitmapFactory.decodeResource(text.getResources(), R.drawable.sparkle).getPixel(8, 8);
        assertTrue(Flow.pixelsNear(picture, Color.BLACK) > 200);
        assertTrue(Flow.pixelsNear(picture, sparkle) > 20);
        // Each line of the text has its own row, and its characters stand side by side out to the right.
        assertTrue(Flow.pixelsNear(Bitmap.createBitmap(picture, 400, 125, 200, 75), Color.BLACK) > 200);
    }
}
