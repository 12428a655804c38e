/*
 * Glide bitmap transformation that center-crops an image to the requested size and then blurs it
 * with TutuFastBlur at a fixed radius. equals, hashCode and updateDiskCacheKey all include the
 * radius, so transformations with different radii are cached as separate results.
 */
package com.torbetra.app.blur;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torbetra.app.core.TutuFastBlur;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BlurTransformation extends CenterCrop {
    private static final int DEFAULT_RADIUS = 25;
    private static final String ID = "com.torbetra.app.blur.BlurTransformation";
    /**
     * Encoded with Glide's key charset so the disk-cache key bytes are the same on every run.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    private int radius = DEFAULT_RADIUS;

    public BlurTransformation() {
        radius = DEFAULT_RADIUS;
    }

    public BlurTransformation(int radius){
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The center crop happens first, so the blur works on the already-sized output bitmap.
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        return blurBitmap(toTransform);
    }

    private Bitmap blurBitmap(Bitmap bitmap) {
        if(bitmap == null){
            return null;
        }
        return TutuFastBlur.blurBitmap(bitmap, radius, false);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // For the default radius 25 this yields ID.hashCode() * 31 + 25, which matches equals
        // because only the radius varies.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as four big-endian bytes (ByteBuffer's default order) after the
        // ID.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

}
