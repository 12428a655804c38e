// Stand-in for MagicIndicator's LinePagerIndicator, written from the app's callers: a line under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the title's text; any other mode spans the whole title. */
    private static final int MODE_CONTENT = 2;

    private int mode;
    private float yOffset;
    private final float lineHeight;
    private int[] colors = {Color.BLACK};
    private List<Rect> titles;
    private List<Rect> contents;
    private float lineLeft;
    private float lineRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        titles = titleBounds;
        contents = contentBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        // Mode 2 spans the text here; in MagicIndicator 2 is MODE_EXACTLY, a fixed-width line, and
        // 1 spans the text.
        List<Rect> bounds = mode == MODE_CONTENT ? contents : titles;
        if (bounds == null || bounds.isEmpty()) {
            return;
        }
        Rect from = bounds.get(Math.min(position, bounds.size() - 1));
        Rect to = bounds.get(Math.min(position + 1, bounds.size() - 1));
        lineLeft = from.left + (to.left - from.left) * positionOffset;
        lineRight = from.right + (to.right - from.right) * positionOffset;
        // Uses only the left title's colour, unlike MagicIndicator, which blends toward the next
        // colour.
        paint.setColor(colors[position % colors.length]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - yOffset;
        canvas.drawRect(lineLeft, bottom - lineHeight, lineRight, bottom, paint);
    }
}
