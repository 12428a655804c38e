package com.torbetra.app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * A class that can be used to perform a stack blur on a Bitmap
 */
public class TutuFastBlur {

    /**
     * Draws the bitmap scaled down into a new bitmap, then blurs that in place with the stack blur
     *
     * @return the blurred bitmap, or null when radius is below 1
     */
    public static Bitmap blurScaled(Bitmap bitmap, int radius) {
        //Set scale
        float scale = 1f / 10;

        //Scale bitmap
        Bitmap scaled = Bitmap.createBitmap(Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        // The canvas draws into a new mutable bitmap. At 1/10 scale, a 1000x500 bitmap is
        // redrawn into a 100x50 bitmap.
        canvas.scale(scale, scale);

        //Load paint object to put filter on the image
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        //Blur pixels of scaled bitmap
        return blurBitmap(scaled, radius, true);
    }

    public static Bitmap blurPixels(Bitmap source, int radius, boolean canReuseInBitmap) {
        //Not original bitmap just need to create a copy
        Bitmap out = (canReuseInBitmap) ? source : source.copy(source.getConfig(), true);

        // The copy is made before this check, so a radius of 0 still allocates one and returns
        // null.
        if (radius < 1) {
            return (null);
        }

        int w = out.getWidth();
        int h = out.getHeight();

        int[] pull = new int[w * h];
        out.getPixels(pull, 0, w, 0, 0, w, h);
        blurForIntArray(pull, w, h, radius);
        out.setPixels(pull, 0, w, 0, 0, w, h);

        return (out);
    }

    public static Bitmap blurBitmap(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap out = (canReuseInBitmap) ? source : source.copy(source.getConfig(), true);

        if (radius < 1) {
            return (null);
        }

        blurForBitMap(out, radius);

        return (out);
    }

    //Blur pixels: a horizontal then a vertical pass, each a triangle-weighted running sum
    public static void blurForIntArray(int[] bitmapOut, int w, int h, int radius) {
        int[] columns = new int[bitmapOut.length];
        blurRows(bitmapOut, columns, w, h, radius);
        Arrays.fill(bitmapOut, 0);
        blurRows(columns, bitmapOut, h, w, radius);
    }

    //Blur bitmap
    public static void blurForBitMap(Bitmap bitmap, int radius) {
        blurPixels(bitmap, radius, true);
    }

    // Blurs each row of src (w x h) and writes it as a column of dst (h x w).
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        long div = (long) (r + 1) * (r + 1);
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int shift = 0; shift < 32; shift += 8) {
                // sum weighs x+i by r+1-|i|; out holds x-r..x, in holds x+1..x+r+1
                long sum = 0, out = 0, in = 0;
                for (int i = -r; i <= r + 1; i++) {
                    int p = channel(src, row, w, i, shift);
                    if (i <= 0) out += p; else in += p;
                    if (i <= r) sum += (long) (r + 1 - Math.abs(i)) * p;
                }
                for (int x = 0; x < w; x++) {
                    dst[x * h + y] |= (int) (sum / div) << shift;
                    sum += in - out;
                    out += channel(src, row, w, x + 1, shift) - channel(src, row, w, x - r, shift);
                    in += channel(src, row, w, x + r + 2, shift) - channel(src, row, w, x + 1, shift);
                }
            }
        }
    }

    private static int channel(int[] src, int row, int w, int x, int shift) {
        return (src[row + Math.min(w - 1, Math.max(0, x))] >>> shift) & 0xff;
    }
}
