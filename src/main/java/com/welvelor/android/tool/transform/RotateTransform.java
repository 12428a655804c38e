/*
 * Rotates a bitmap by a fixed angle and then center-crops it to the requested size through
 * CenterCrop. The cache key, equals and hashCode are all built from the same fixed key string plus
 * the angle. Because of this, transforms with equal angles are treated as the same.
 */
package com.welvelor.android.tool.transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class RotateTransform extends CenterCrop {
    private static final byte[] cacheKeyBytes;
    private static final String cacheKey = "com.bumptech.glide.load.resource.bitmap.GlideRotateTransform";

    static {
        cacheKeyBytes = cacheKey.getBytes(CHARSET);
    }

    private float angle = 0f;

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // The angle is written as its decimal string, so 90f adds "90.0".
        messageDigest.update(String.valueOf(angle).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare treats 0.0 and -0.0 as different, which matches floatToIntBits in
        // hashCode.
        return o instanceof RotateTransform && Float.compare(((RotateTransform) o).angle, angle) == 0;
    }

    @Override
    public int hashCode() {
        return cacheKey.hashCode() * 31 + Float.floatToIntBits(angle);
    }

    public RotateTransform(float angle) {
        super();
        this.angle = angle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Rotating first lets the crop see the rotated size. For example, a 100x200 bitmap turned
        // by 90 becomes 200x100 before it is cropped.
        Bitmap rotateBitmap = rotateBitmap(toTransform);
        return super.transform(pool, rotateBitmap, outWidth, outHeight);
    }

    private Bitmap rotateBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The new bitmap is the bounding box of the rotated image, and filter=true smooths the
        // resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
