/*
 * Paints a blurred, downscaled copy of a given view behind an overlay color; below API 17 it falls
 * back to a plain ColorDrawable fill. draw sends API 17+ work to drawBlurred, which calls
 * prepareBitmaps to (re)build the small snapshot and blurred bitmaps, their canvas and the
 * RenderScript allocations whenever the view size or downsample factor has changed. The view is
 * then drawn into the snapshot, blurred by ScriptIntrinsicBlur into blurredBitmap, and scaled back
 * up onto the target canvas. The dirty flag and lastWidth/lastHeight carry state between frames,
 * and release destroys the RenderScript context.
 */
package com.torbetra.app.blur;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;

public class BlurDrawable extends ColorDrawable {

    private View blurredView;
    private int lastWidth;
    private int lastHeight;
    /**
     * Set by setDownsampleFactor so the next prepareBitmaps rebuilds the canvas and allocations
     * even when the view size is unchanged.
     */
    private boolean dirty;

    private Bitmap snapshot;
    private Bitmap blurredBitmap;
    private Canvas snapshotCanvas;

    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;

    private Allocation inputAllocation;
    private Allocation outputAllocation;

    private float offsetX;
    private float offsetY;

    /**
     * Starts at 0 and is set to 8 by initRenderScript; prepareBitmaps divides by it, so it must be
     * positive before the first blurred draw.
     */
    private int downsampleFactor;

    private int overlayColor;

    private boolean blurSupported;

    public BlurDrawable(View view) {
        blurredView = view;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurSupported = false;
        } else {
            // blurSupported must be true before initRenderScript runs, because setBlurRadius and
            // setDownsampleFactor ignore their arguments while it is false.
            blurSupported = true;
            initRenderScript(view.getContext());
        }
    }

    public BlurDrawable(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public BlurDrawable(Window window) {
        this(window.getDecorView());
    }

    @TargetApi(17)
    public void setBlurRadius(int blurRadius) {
        if (blurSupported) {
            blurScript.setRadius(blurRadius);
        }
    }

    @TargetApi(17)
    public void setDownsampleFactor(int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater" +
                    " than 0.");
        }

        // On API levels without blur the factor is not stored and stays 0, which is harmless
        // because only the blurred path reads it.
        if (blurSupported && downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true;// downsample factor has changed, recreate the bitmaps
        }
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        setColor(color);
    }

    @TargetApi(17)
    private void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // Default blur radius of 12 and a snapshot eight times smaller than the view.
        setBlurRadius(12);
        setDownsampleFactor(8);
    }

    protected boolean prepareBitmaps() {
        boolean prepared = false;

        int width = blurredView.getWidth();
        int height = blurredView.getHeight();

        // Rebuilds on the first call, after a factor change, or after the view is resized;
        // otherwise the existing bitmaps, canvas and allocations are reused.
        if (snapshotCanvas == null || dirty || lastWidth != width ||
                lastHeight != height) {
            dirty = false;

            lastWidth = width;
            lastHeight = height;

            // Each side is rounded down to a multiple of 4 and then 4 is added, even when it is
            // already a multiple; for example a 1080 x 1920 view at factor 8 gives 135 -> 136 and
            // 240 -> 244. A view not yet laid out (size 0) still gets 4 x 4 bitmaps.
            int packedWidth = width / downsampleFactor;
            packedWidth = packedWidth - packedWidth % 4 + 4;
            int packedHeight = height / downsampleFactor;
            packedHeight = packedHeight - packedHeight % 4 + 4;

            // Bitmaps are only reallocated when the packed size changes, so a resize that packs to
            // the same size keeps them.
            if (blurredBitmap == null || blurredBitmap.getWidth() != packedWidth
                    || blurredBitmap.getHeight() != packedHeight) {
                snapshot = Bitmap.createBitmap(packedWidth, packedHeight, Bitmap
                        .Config.ARGB_8888);
                if (snapshot == null) {
                    // prepared is still false here, so drawBlurred skips the blur and only paints
                    // the overlay color.
                    return prepared;
                }

                blurredBitmap = Bitmap.createBitmap(packedWidth, packedHeight,
                        Bitmap.Config.ARGB_8888);
                if (blurredBitmap == null) {
                    return prepared;
                }
            }

            snapshotCanvas = new Canvas(snapshot);
            // Scaling by 1/factor lets the view draw at full size while landing in the smaller
            // snapshot.
            snapshotCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);

            // Allocations are recreated together with the canvas so they always match the current
            // snapshot dimensions; the output takes the input's type, so both share size and
            // format.
            inputAllocation = Allocation.createFromBitmap(renderScript, snapshot,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createTyped(renderScript,
                    inputAllocation.getType());
        }

        prepared = true;
        return prepared;
    }

    @TargetApi(17)
    protected void blurBitmaps(Bitmap snapshot, Bitmap blurredBitmap) {
        if (blurSupported) {
            // The snapshot is copied in on every call, since the allocation does not follow later
            // changes to the bitmap.
            inputAllocation.copyFrom(snapshot);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);

            outputAllocation.copyTo(blurredBitmap);
        }
    }

    public void setBlurEnabled(boolean enabled) {
        // On API levels below 17 this always leaves blur off, whatever is passed.
        blurSupported = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                false : enabled;
    }

    @TargetApi(17)
    public void release() {
        if (blurSupported && renderScript != null) {
            renderScript.destroy();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!blurSupported) {
            super.draw(canvas);
        } else {
            drawBlurred(canvas);
        }
    }

    @TargetApi(17)
    private void drawBlurred(Canvas canvas) {
        if (prepareBitmaps()) {
            // The snapshot is cleared to the view's own background color when that is a
            // ColorDrawable, otherwise to fully transparent, so pixels from the previous frame do
            // not show through.
            if (blurredView.getBackground() != null && blurredView.getBackground() instanceof
                    ColorDrawable) {
                snapshot.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
            } else {
                snapshot.eraseColor(0);
            }

            // Renders the whole view through the downscaling canvas into the snapshot.
            blurredView.draw(snapshotCanvas);

            blurBitmaps(snapshot, blurredBitmap);

            //给图片添加模糊背景
            canvas.save();
            // Places the blurred image at the view's position, shifted back by the offsets from
            // setOffset.
            canvas.translate(blurredView.getX() - offsetX, blurredView.getY() - offsetY);
            // The scale is a little more than the downsample factor in each axis, so the small
            // bitmap is enlarged slightly beyond the view's own size.
            canvas.scale(downsampleFactor + 0.5f, downsampleFactor + 0.3f);
            canvas.drawBitmap(blurredBitmap, 0, 0, null);
            canvas.restore();
        }
        // Drawn after the blurred image and also when preparation fails, so the overlay tint is
        // always present.
        canvas.drawColor(overlayColor);
    }

    @TargetApi(17)
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
