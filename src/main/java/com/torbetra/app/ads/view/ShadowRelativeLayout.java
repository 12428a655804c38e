/*
 * RelativeLayout that paints a blurred shadow rectangle behind its children. The rectangle is
 * inset from each edge by a radius taken from two dimension resources, and the blur spreads
 * outward from it toward the view's edges.
 */
package com.torbetra.app.ads.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvelor.app.frame.R;

public class ShadowRelativeLayout extends RelativeLayout {
    private float shadowRadius = 0;
    private Paint shadowPaint;
    private BlurMaskFilter blurFilter;

    public ShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow();
    }

    void initShadow() {
        // The radius is the margin plus the top padding in pixels, for example 8 + 4 = 12. It
        // serves as both the blur radius and the inset in onDraw, so the outer blur just reaches
        // the view bounds.
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.tutu_list_ad_margin)
                + getResources().getDimensionPixelSize(R.dimen.tutu_list_ad_paddingTop);

        // ViewGroups skip onDraw by default; without this call the shadow is never painted.
        setWillNotDraw(false);
        // BlurMaskFilter is not applied under hardware acceleration, so this view is drawn in
        // software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x55444444);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setAntiAlias(true);
        blurFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
        shadowPaint.setMaskFilter(blurFilter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are dispatched, so the rectangle lies beneath them. For
        // example, a 300x200 view with a radius of 12 fills x 12..288 and y 12..188.
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius, shadowPaint);
    }
}
