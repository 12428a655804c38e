package com.torbetra.app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A class that can be used to perform JNI Fast Blur on a Bitmap
 */
public class TutuFastBlur {

    static {
        // A failed load is only printed. The native blur methods then throw UnsatisfiedLinkError
        // when first called.
        try {
            System.loadLibrary("tutublur");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Draws the bitmap scaled down onto itself, then blurs it in place using JNI Fast Blur
     *
     * @return the blurred bitmap, or null when radius is below 1
     */
    public static Bitmap blurScaled(Bitmap bitmap, int radius) {
        //Set scale
        float scale = 1f / 10;

        //Scale bitmap
        Canvas canvas = new Canvas(bitmap);
        // Canvas needs a mutable bitmap. At 1/10 scale, a 1000x500 bitmap is redrawn into its
        // top-left 100x50 corner, and the rest keeps its old pixels.
        canvas.scale(scale, scale);

        //Load paint object to put filter on the image
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        //Blur pixels of scaled bitmap
        return blurBitmap(bitmap, radius, true);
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

    //Blur pixels
    public static native void blurForIntArray(int[] bitmapOut, int w, int h, int radius);

    //Blur bitmap
    public static native void blurForBitMap(Bitmap bitmap, int radius);
}
