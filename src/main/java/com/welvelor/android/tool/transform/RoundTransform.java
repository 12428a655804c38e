/*
 * Center-crops a bitmap and then redraws it with rounded corners into a pooled or new ARGB_8888
 * bitmap of the same size. cornerMask chooses which corners stay round, and the rest are painted
 * back square. Both radius and mask feed the disk cache key and equals.
 */
package com.welvelor.android.tool.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundTransform extends CenterCrop {
    /**
     * The radius is in pixels of the cropped bitmap and is used for both the x and y corner
     * radius.
     */
    private final int radius;
    private static final byte[] cacheKeyBytes;
    private static final String cacheKey = "com.bumptech.glide.load.resource.bitmap.GlideRoundTransform";

    static {
        cacheKeyBytes = cacheKey.getBytes(CHARSET);
    }

    // 哪些圆角
    private int cornerMask = 15;

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // Eight bytes hold two ints, radius then mask. So radius 10 with mask 3 and radius 10 with
        // mask 15 give different keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerMask).array());
    }

    public RoundTransform(int radius) {
        super();
        this.radius = radius;
    }

    /**
     * 哪些圆角：1 左上，2 右上，4 左下，8 右下，15 代表全部
     */
    public RoundTransform(int radius, int cornerMask) {
        super();
        this.radius = radius;
        this.cornerMask = cornerMask;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        // Cropping happens first, so the corners are cut at the final output size.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        Bitmap round = roundBitmap(pool, bitmap);
        return round;
    }

    public Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }

        // A pooled bitmap of the same size is reused when there is one, and a new one is made if
        // the pool returns null.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (null == result) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        int width = bitmap.getWidth();
        int heigth = bitmap.getHeight();
        Paint paint = new Paint();
        Canvas canvas = new Canvas(result);

        paint.setAntiAlias(true);
        // The CLAMP shader fills every shape drawn with this paint with the source pixels. This
        // lets the rounded rect and the square patches below show the image.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(new Rect(0, 0, width, heigth));
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // corners not in the mask are painted back square
        int leftTopCorner = cornerMask ^ 15;
        // XOR with 15 gives the corners left out of the mask. For example, mask 3 (the two top
        // corners) becomes 12, so the two bottom corners are drawn square.
        if ((leftTopCorner & 1) != 0) {
            // Each patch is a radius-by-radius square in its corner, covering the area that
            // drawRoundRect left out.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if ((leftTopCorner & 2) != 0) {
            canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
        }
        if ((leftTopCorner & 4) != 0) {
            canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
        }
        if ((leftTopCorner & 8) != 0) {
            canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
        }

        paint.setFilterBitmap(true);
        // SRC_IN draws the source only where the shape already has alpha. This redraws the image
        // with filtering inside the rounded shape and leaves the area outside it untouched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two transforms are equal only when both radius and corner mask match, the same two
        // values used for the cache key.
        return o instanceof RoundTransform
                && ((RoundTransform) o).radius == radius
                && ((RoundTransform) o).cornerMask == cornerMask;
    }
}
