/*
 * Text view that centres its start drawable and single-line text together horizontally by
 * left-aligning the content and then shifting the canvas before the normal draw.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Left gravity fixes where the content starts, which the translation in onDraw assumes; a
        // centred gravity would add to the shift.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawables != null) {
            // drawableStart
            final Drawable drawable = drawables[0];
            if (drawable != null) {
                // Measures the whole text as one line. Example: width 300, text 100, drawable 24,
                // padding 8 give body 132 and a shift of (300 - 132) / 2 - 10 = 74.
                float textWidth = getPaint().measureText(getText().toString());
                final int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2 - 10, 0);
            }
        }

        super.onDraw(canvas);
    }
}
