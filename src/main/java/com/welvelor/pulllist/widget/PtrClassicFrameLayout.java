/*
 * Every constructor builds a header row of a small spinner and a text label and installs it with
 * setHeaderView. The parent calls onPtrStateChanged on each pull step and when a refresh starts or
 * ends, and this override updates the spinner and the text.
 */
package com.welvelor.pulllist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.app.frame.R;

/**
 * PtrFrameLayout with the default header: a line of text that tells the pull's state and a
 * spinner while refreshing.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private TextView titleView;
    private ProgressBar progressBar;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER);
        // One padding size serves the header's four sides and the gap between the spinner and the
        // label.
        int padding = getResources().getDimensionPixelSize(R.dimen.ptr_header_padding);
        header.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        header.addView(progressBar);
        titleView = new TextView(getContext());
        titleView.setPadding(padding, 0, 0, 0);
        header.addView(titleView);
        setHeaderView(header);
        // Sets the starting text and hides the spinner before any pull happens.
        onPtrStateChanged();
    }

    @Override
    protected void onPtrStateChanged() {
        // Guards against calls made before initHeader has built the views.
        if (titleView == null) {
            return;
        }
        progressBar.setVisibility(isRefreshing() ? View.VISIBLE : View.GONE);
        // The refreshing state takes precedence; otherwise the text depends on whether the pull
        // has reached the refresh height.
        titleView.setText(isRefreshing() ? R.string.ptr_refreshing
                : isPullPastRefresh() ? R.string.ptr_release_to_refresh : R.string.ptr_pull_down);
    }
}
