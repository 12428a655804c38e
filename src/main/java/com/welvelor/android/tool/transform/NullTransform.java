/*
 * A Glide bitmap transformation whose transform returns null and which adds nothing to the disk
 * cache key.
 */
package com.welvelor.android.tool.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class NullTransform extends BitmapTransformation {
    /**
     * No bytes are written, so every instance gives the same key contribution.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return null;
    }
}
