/*
 * Applies RenderScript's intrinsic Gaussian blur to a bitmap at radius 25, the intrinsic's
 * maximum. One RenderScript context is created per instance and reused by every call. blur copies
 * the input into a mutable ARGB_8888 bitmap, blurs it into a second allocation of the same type,
 * and copies the result back into that copy.
 */
package com.welvelor.android.tool.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 使用 RenderScript 实现高斯模糊
 */
public class BlurTransformation
{

    RenderScript renderScript;

    public BlurTransformation(Context context)
    {
        renderScript = RenderScript.create(context);
    }

    public String getKey()
    {
        return "BlurTransformation_blur";
    }

    public Bitmap blur(Bitmap bitmap)
    {
        Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Allocation input = Allocation.createFromBitmap(renderScript, temp, Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        ScriptIntrinsicBlur scriptIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        scriptIntrinsic.setInput(input);
        scriptIntrinsic.setRadius(25.0f);
        scriptIntrinsic.forEach(output);

        output.copyTo(temp);
        // The caller's bitmap is recycled here, so only the returned copy may be used afterward.
        bitmap.recycle();
        return temp;
    }
}
