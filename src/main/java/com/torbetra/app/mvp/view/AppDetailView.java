/*
 * Declares the screen callbacks used by AppDetailPresenter, which calls showAppDetailProgress
 * itself and passes this view into the callback its request builds.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailBean;

/**
 * App detail view interface.
 */
public interface AppDetailView {
    public Context getContext();

    public void showAppDetailError(String msg);

    public void showAppDetailProgress();

    public void showAppDetail(AppDetailBean appDetailBean);

    public void hideAppDetailProgress();
}
