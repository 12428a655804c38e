package com.torbetra.app.blur;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torbetra.app.core.TutuFastBlur;

/**
 * A Glide transformation that center-crops to the target size, then blurs with radius (25 unless
 * one is given).
 */
public class BlurTransformation extends CenterCrop {
    private static final int DEFAULT_RADIUS = 25;
    private int radius = DEFAULT_RADIUS;

    public BlurTransformation() {
        radius = DEFAULT_RADIUS;
    }

    public BlurTransformation(int radius){
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first, so the blur runs on the output-sized bitmap rather than the full
        // source.
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        return blurBitmap(toTransform);
    }

    private Bitmap blurBitmap(Bitmap bitmap) {
        // A null bitmap passes through as null.
        if(bitmap == null){
            return null;
        }
        return TutuFastBlur.blurBitmap(bitmap, radius, false);
    }

}
