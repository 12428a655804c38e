/*
 * Decides in onInterceptTouchEvent whether a gesture becomes a swipe, then moves the content in
 * onTouchEvent and resets it when the finger lifts. downX, downY and sliding are shared between
 * the two: each ACTION_DOWN records the start point and clears the flag. A touch view must be set,
 * or no gesture is ever taken over.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-right-to-close layout: a horizontal drag that starts over the touch view moves the content,
 * and letting go past a third of the width tells the listener to finish.
 */
public class SildingFinishLayout extends FrameLayout {

    private final int touchSlop;
    private View touchView;
    private OnSildingFinishListener onSildingFinishListener;
    private float downX;
    private float downY;
    private boolean sliding;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger must travel before a move counts as a drag rather than a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.onSildingFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates, so they can be compared with getLocationOnScreen in
            // isDownOnTouchView.
            downX = ev.getRawX();
            downY = ev.getRawY();
            sliding = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchView != null && isDownOnTouchView()) {
            float dx = ev.getRawX() - downX;
            // Only a rightward move past the slop that is more horizontal than vertical counts.
            // With slop 16: dx 30 and dy 10 gives true; dx 30 and dy 40 gives false; any leftward
            // move gives negative dx and false.
            sliding = dx > touchSlop && Math.abs(ev.getRawY() - downY) < dx;
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return sliding;
    }

    private boolean isDownOnTouchView() {
        int[] loc = new int[2];
        touchView.getLocationOnScreen(loc);
        // Half-open bounds check of the down point against the touch view's rectangle on screen.
        return downX >= loc[0] && downX < loc[0] + touchView.getWidth()
                && downY >= loc[1] && downY < loc[1] + touchView.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clamped at 0 so dragging back left of the start point never pushes the content left.
        float dx = Math.max(0, ev.getRawX() - downX);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A negative scroll offset shifts the content to the right, following the finger.
            scrollTo((int) -dx, 0);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrollTo(0, 0);
            // CANCEL is handled like UP. With a width of 900 the drag must exceed 300 pixels.
            if (dx > getWidth() / 3f && onSildingFinishListener != null) {
                onSildingFinishListener.onSildingFinish();
            }
        }
        return true;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
