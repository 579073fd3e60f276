/*
 * TextView subclass that paints mText itself, character by character, starting at (startX,
 * startY). Each newline moves drawing down to a new row. The progress ratio decides two things:
 * while it is below 1, small randomly scaled sparkle bitmaps are scattered over each character,
 * and it sets the height of a thin bar drawn next to each one. Drawing reads only this class's
 * fields, not the text held by TextView.
 */
package com.calleno.textonvideo.TextOnPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.TextView;

import com.calleno.textonvideo.R;

import java.util.Random;

public class SparkleText extends TextView {
    Context context;
    private Paint mPaint;
    private Bitmap sparkBitmap;
    /**
     * charTime and mostCount are used only in the denominator of the time ratio in onDraw.
     */
    float progress = 0f, charTime = 400f;
    int mostCount = 20;
    float upDistance = 0;
    private float startX = 100, startY = 100;
    private CharSequence mText = "Today is Monday Jai Ho KALI KI MA Bhavani" +
            "\nToday is Monday Jai Ho KALI KI MA Bhavani" +
            "\nToday is Monday Jai Ho KALI KI MA Bhavani" +
            "\nToday is Monday Jai Ho KALI KI MA Bhavani" +
            "\nToday is Monday Jai Ho KALI KI MA Bhavani" +
            "\nToday is Monday Jai Ho KALI KI MA Bhavani";
    private float mTextSize = 50;
    Handler handler;
    Runnable runnable;

    public SparkleText(Context context) {
        super(context);
        this.context = context;
        initVariables();
    }

    protected void initVariables() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        // STROKE style makes both the glyphs and the bars draw as outlines.
        mPaint.setStyle(Paint.Style.STROKE);

        sparkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sparkle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float currentX = startX, currentY = startY;
        // showCount is at least 10, but the index check below skips positions past the end of the
        // text, so only real characters are drawn.
        int showCount = Math.max(mText.length(),10);
        // Example: mText has six 41-character lines plus five newlines, which is 251 characters,
        // so the denominator is 400 + 20 × 250 = 5400; progress 2700 gives a time of 0.5, and
        // progress 0 gives 0.
        float time = progress / (charTime + charTime / mostCount * (mText.length() - 1));
        mPaint.setAlpha(255);
        mPaint.setTextSize(mTextSize);

        for (int i = 0; i < showCount; i++) {
            if(i<mText.length()){
                // A newline starts the next row back at startX.
                if (mText.charAt(i) == '\n') {
                    currentX = startX;
                    currentY += mPaint.getFontSpacing();
                    continue;
                }
                float charWidth = mPaint.measureText("" + mText.charAt(i));
                canvas.drawText("" + mText.charAt(i), 0, 1, currentX, currentY, mPaint);

                // Sparkles are drawn only while the animation ratio is below 1; the lift (1 -
                // time) × upDistance is 0 while upDistance stays 0.
                if (time < 1) {
                    drawSparkle(canvas, currentX, currentY - (1 - time) * upDistance, charWidth);
                }

                // A 5-pixel-wide bar ends at 1.2 × currentY. With currentY 100, upDistance 0 and
                // time 0, it spans from 100 to 120; as time reaches 1, its height shrinks to 0.
                canvas.drawRect(currentX, currentY * 1.2f - (1 - time) * (upDistance + currentY * 0.2f), currentX + 5, currentY * 1.2f, mPaint);

                // The next character starts where this one ends.
                currentX += charWidth;
            }
        }
    }

    private void drawSparkle(Canvas canvas, float x, float y, float charWidth) {
        // A new Random is created on each call.
        Random r = new Random();
        for (int i = 0; i < 5; i++) {
            Bitmap spark = getRandomSpark(r);
            // The x offset is spread evenly across the character width. The y offset is Gaussian,
            // scaled by the square root of upDistance, so with upDistance 0 every sparkle sits
            // exactly at y.
            canvas.drawBitmap(spark, (float) (x + r.nextDouble() * charWidth), (float) (y - r.nextGaussian() * Math.sqrt(upDistance)), mPaint);
        }
    }

    private Bitmap getRandomSpark(Random r) {
        // The side length is from 1 to 12 pixels; a new scaled bitmap is created for each sparkle,
        // five per character on every draw.
        int dis = r.nextInt(12) + 1;
        return Bitmap.createScaledBitmap(sparkBitmap, dis, dis, false);
    }
}
