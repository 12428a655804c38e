/*
 * Extends the classic pull-to-refresh frame so that horizontal swipes inside it, such as paging a
 * ViewPager, are not taken over by the pull gesture. Each touch sequence records its start point
 * on ACTION_DOWN and classifies the direction once, on the first move. Horizontal sequences are
 * then sent through dispatchTouchEventSuper instead of the parent class's dispatchTouchEvent,
 * until ACTION_UP or ACTION_CANCEL resets the flags.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welvelor.pulllist.widget.PtrClassicFrameLayout;

/**
 * 解决PtrFrameLayout支持下拉刷新时在FragmentPagerAdapter/ViewPager中，PtrFrameLayout内部横向滑动会被拦截了的问题
 */
public class PtrHTFrameLayout extends PtrClassicFrameLayout {

    public PtrHTFrameLayout(Context context) {
        super(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean handledHorizontal = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getRawY();
                directionChecked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 只在第一次移动时判断滑动方向
                if (!directionChecked) {
                    float nowX = e.getX();
                    float nowY = e.getRawY();
                    float selfX = Math.abs(nowX - startX);
                    float selfY = Math.abs(nowY - startY);
                    double angle = Math.tan(45);
                    // A first move with no horizontal change makes the ratio infinite or NaN, so
                    // the comparison is false and the gesture counts as vertical.
                    isHorizontalDrag = (selfY / selfX) < angle;
                    directionChecked = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                directionChecked = false;
                break;
        }

        return isHorizontalDrag ? dispatchTouchEventSuper(e) : super.dispatchTouchEvent(e);
    }

    private float startX, startY;
    private boolean isHorizontalDrag;
    private boolean directionChecked;
    private float lastX, lastY;
    private ViewPager viewPager;
    private int viewPagerIndex;
}
