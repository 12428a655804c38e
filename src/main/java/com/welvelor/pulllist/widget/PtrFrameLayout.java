/*
 * Keeps one offset that moveTo applies to both children, pushing the content down and keeping the
 * header just above it. dispatchTouchEvent turns an allowed downward move into a pull and moves
 * the offset by a reduced delta on each event. On release it either starts a refresh or snaps back
 * to 0. While a refresh runs, touches pass straight through and autoRefresh does nothing until
 * refreshComplete.
 */
package com.welvelor.pulllist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. Its content is the child from the layout; a pull down, allowed by the
 * PtrHandler, moves the content and shows the header above it. Released past the header's height,
 * the pull starts a refresh: the handler's onRefresh runs and the header stays until
 * refreshComplete.
 */
public class PtrFrameLayout extends FrameLayout {
    /**
     * The offset grows by half the finger's travel, so a drag of about 300px moves the content
     * about 150px.
     */
    private static final float RESISTANCE = 0.5f;

    private PtrHandler ptrHandler;
    private View headerView;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private boolean pulling;
    /**
     * Content translation in pixels: 0 when idle, and the refresh height while refreshing.
     */
    private int offset;
    /**
     * Y position of the previous event, so each move adds only its own delta.
     */
    private float lastY;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Index 0 keeps the header underneath the content and out of getContentView's search,
        // which starts from the last child.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        moveTo(offset);
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    /**
     * Lists here load their next page through their adapter, so pulling up never loads; the switch
     * only has to be off.
     */
    public void setLoadMoreEnable(boolean enable) {
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * Shows the header and starts a refresh as if the user had pulled.
     */
    public void autoRefresh(boolean atOnce) {
        if (refreshing || ptrHandler == null) {
            return;
        }
        startRefresh();
    }

    public void autoRefreshDelayed(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after the delay; autoRefresh ignores it if a refresh is
                // already under way by then.
                autoRefresh();
            }
        }, delayMillis);
    }

    public void refreshComplete() {
        refreshing = false;
        moveTo(0);
        onPtrStateChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied here because the header's measured height, and so where it should rest, is
        // known only after layout.
        moveTo(offset);
    }

    public boolean dispatchTouchEventSuper(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!refreshEnable || refreshing || ptrHandler == null || getContentView() == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - lastY;
                lastY = e.getY();
                // A pull starts only on a downward move that the handler accepts. The children
                // then receive a copy of the event as ACTION_CANCEL, so they drop their own scroll
                // or press.
                if (!pulling && dy > 0 && ptrHandler.checkCanDoRefresh(this, getContentView(), headerView)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // Moving back up stops at 0, and each step is truncated to whole pixels, so a
                    // 3px move adds 1.
                    moveTo(Math.max(0, offset + (int) (dy * RESISTANCE)));
                    onPtrStateChanged();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // For example, with a 120px header, a release at offset 150 starts a refresh
                    // and a release at offset 100 snaps back.
                    if (offset >= getRefreshHeight()) {
                        startRefresh();
                    } else {
                        moveTo(0);
                        onPtrStateChanged();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void startRefresh() {
        // Set first, so touches and autoRefresh are ignored from here on; the handler may call
        // refreshComplete from inside onRefresh.
        refreshing = true;
        moveTo(getRefreshHeight());
        onPtrStateChanged();
        ptrHandler.onRefresh(this);
    }

    /**
     * The pull that starts a refresh: the header's height, or 60dp before it is measured.
     */
    private int getRefreshHeight() {
        if (headerView != null && headerView.getHeight() > 0) {
            return headerView.getHeight();
        }
        // For example, at density 3 this is 180px.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            // The header's bottom edge follows the content's top edge, so at offset 0 the header
            // sits one header height above the frame.
            headerView.setTranslationY(offset - getRefreshHeight());
        }
    }

    protected View getContentView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    protected boolean isPullPastRefresh() {
        return offset >= getRefreshHeight();
    }

    /**
     * Called as the pull moves, a refresh starts or ends, for a header that shows the state.
     */
    protected void onPtrStateChanged() {
    }
}
