/*
 * A LinearLayout that paints a blurred, translucent grey rectangle behind its children as a
 * shadow. The blur radius is the sum of two dimension resources, and the rectangle is inset by
 * that radius on every side, so the outer blur fills the inset band.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.feng.droid.tutv.R;

/**
 * 带阴影的LinearLayout
 */
public class ShadowLinearLayout extends LinearLayout {

    private Paint shadowPaint;
    private BlurMaskFilter blurFilter;
    private float shadowRadius = 0;

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow();
    }

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void initShadow() {
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.tutu_special_item_margin)
                + getResources().getDimensionPixelSize(R.dimen.tutu_special_item_paddingTop);
        // A ViewGroup skips onDraw unless this flag is cleared, and the software layer is needed
        // because BlurMaskFilter is not drawn under hardware acceleration.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint = new Paint();
        shadowPaint.setColor(0x55444444);
        shadowPaint.setAntiAlias(true);
        blurFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
        shadowPaint.setMaskFilter(blurFilter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // This runs before the children are drawn, so they cover the rectangle. With a radius of
        // 12 on a 200 by 100 view, the rectangle spans 12 to 188 across and 12 to 88 down.
        canvas.drawRect(shadowRadius, shadowRadius, width - shadowRadius, height- shadowRadius, shadowPaint);
    }
}
