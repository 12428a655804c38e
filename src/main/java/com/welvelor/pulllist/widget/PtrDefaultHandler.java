/*
 * Static helper that a PtrHandler can use for checkCanDoRefresh.
 */
package com.welvelor.pulllist.widget;

import android.view.View;

/**
 * The usual pull check: a pull may start only while the content is scrolled to its top.
 */
public class PtrDefaultHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is true while the content can still scroll up.
        return !content.canScrollVertically(-1);
    }
}
