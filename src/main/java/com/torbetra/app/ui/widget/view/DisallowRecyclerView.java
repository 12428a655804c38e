/*
 * RecyclerView that decides on the first move of each gesture whether the drag is mostly sideways,
 * and if so asks its parent not to intercept touches for the rest of that gesture. The fields
 * carry the down position and the decision between dispatch calls and are cleared on up or cancel.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisallowRecyclerView extends RecyclerView {
    /**
     * X is relative to this view while Y is the raw screen position; each is only compared with
     * later values of the same kind.
     */
    private float downX;
    private float downRawY;
    private boolean disallowIntercept;
    private boolean directionDecided;

    public DisallowRecyclerView(Context context) {
        super(context);
    }

    public DisallowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float curX, curRawY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downRawY = ev.getRawY();

                directionDecided = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!directionDecided) {
                    curX = ev.getX();
                    curRawY = ev.getRawY();
                    // Math.tan takes radians, so the threshold is tan(45 rad), about 1.62: a move
                    // of dx 10, dy 15 gives 1.5 and blocks the parent. With dx 0 the ratio is
                    // infinite or NaN, both compare false, so the parent may intercept.
                    disallowIntercept = Math
                            .abs((curRawY - downRawY) / Math.abs(curX - downX)) < Math.tan(45.0);
                    directionDecided = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                disallowIntercept = false;
                directionDecided = false;
                break;

            default:
                break;
        }
        // Runs on every event; since up and cancel clear the flag, each new gesture lets the
        // parent intercept until the first move decides.
        if (disallowIntercept) {
            // 父控件不拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);

    }
}
