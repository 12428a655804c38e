// Stand-in for MagicIndicator's CommonNavigator, written from the app's callers: a row of tab titles with an indicator that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    /** Titles share the width evenly; otherwise they keep their own width and the row scrolls. */
    private boolean adjustMode;
    /** Where the selected title's centre is kept, as a fraction of the width. */
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scrollView;
    private LinearLayout titleLayout;
    private IPagerIndicator indicator;
    private int selected;
    /** The pager's last scroll, as position + offset. */
    private float scroll;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * In this stub the mode is read when setAdapter builds the row, so it must be set before
     * setAdapter to take effect, unlike MagicIndicator's CommonNavigator, which builds its row
     * when it is attached to the MagicIndicator.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                build();
            }
        });
        build();
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        titleLayout = new LinearLayout(context);
        content.addView(titleLayout, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            // In adjust mode every title gets weight 1 in this stub, unlike MagicIndicator, which
            // asks the adapter's getTitleWeight for each title.
            titleLayout.addView((View) adapter.getTitleView(context, i), adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        if (indicator != null) {
            // The indicator is added after the titles, so in this stub it draws over them, unlike
            // MagicIndicator, which draws it behind the titles unless setIndicatorOnTop(true) is
            // set.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.min(selected, Math.max(adapter.getCount() - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleLayout == null) {
            return;
        }
        List<Rect> titles = new ArrayList<>();
        List<Rect> contents = new ArrayList<>();
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View v = titleLayout.getChildAt(i);
            titles.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                contents.add(new Rect(v.getLeft() + m.getContentLeft(), v.getTop() + m.getContentTop(),
                        v.getLeft() + m.getContentRight(), v.getTop() + m.getContentBottom()));
            } else {
                contents.add(titles.get(i));
            }
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titles, contents);
        }
        onPageScrolled((int) scroll, scroll - (int) scroll);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (titleLayout == null) {
            return;
        }
        int count = titleLayout.getChildCount();
        boolean leftToRight = position + positionOffset >= scroll;
        scroll = position + positionOffset;
        if (positionOffset > 0 && position + 1 < count) {
            ((IPagerTitleView) titleLayout.getChildAt(position)).onLeave(position, count, positionOffset, leftToRight);
            ((IPagerTitleView) titleLayout.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
        if (scrollView != null && position < count) {
            View from = titleLayout.getChildAt(position);
            View to = position + 1 < count ? titleLayout.getChildAt(position + 1) : from;
            float fromCenter = (from.getLeft() + from.getRight()) / 2f;
            float center = fromCenter + ((to.getLeft() + to.getRight()) / 2f - fromCenter) * positionOffset;
            scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
        }
    }

    public void onPageSelected(int position) {
        selected = position;
        if (titleLayout == null) {
            return;
        }
        int count = titleLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleLayout.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
