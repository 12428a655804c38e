/*
 * The screen side of a presenter: it supplies a Context, and the presenter calls the other four as
 * a load goes.
 */
package com.torbetra.common.mvp.view;

import android.content.Context;

/**
 * A screen that loads pages of T: loading starts, the page or an error arrives, loading ends.
 */
public interface BaseView<T> {

    Context getContext();

    void showLoadingStart();

    void hideListProgress();

    void showListData(T data);

    void showListError(String message);
}
