/*
 * Decodes an image file at reduced size to keep memory use down. A first pass reads only the image
 * dimensions, calculateSampleSize picks a power-of-two sample size against the requested bounds,
 * and a second pass decodes the pixels with that size.
 */
package com.calleno.textonvideo.MyFolder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapHelper {
    /**
     * 按照给出的高度和宽度返回处理过的bitmap, 防止OOM异常
     */
    public static Bitmap decodeBitmapFromFile(String path, int width, int height) {
        // 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight but allocates no
        // pixel data.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 计算缩放值
        options.inSampleSize = calculateSampleSize(options, width, height);

        // 使用获得到的InSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null here when the file cannot be decoded as an image.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * 计算图片的缩放值
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int expectWidth, int expectHeight) {
        // 图片原始高宽
        final int width = options.outHeight;
        // width holds outHeight and height holds outWidth, so the image height is compared with
        // expectWidth and the image width with expectHeight.
        final int height = options.outWidth;
        int inSampleSize = 1;

        if (width > expectWidth || height > expectHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // 计算最大的inSampleSize值，该值是2的指数值
            // 并且保持高宽均大于请求值
            while ((halfWidth / inSampleSize) > expectWidth && (halfHeight / inSampleSize) > expectHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
