/*
 * Callback pair used by PtrFrameLayout: checkCanDoRefresh on each downward move until a pull
 * starts, and onRefresh when a refresh begins.
 */
package com.welvelor.pulllist.widget;

import android.view.View;

/**
 * Decides whether a pull may start and is told when a refresh begins.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefresh(PtrFrameLayout frame);
}
