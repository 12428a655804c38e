/*
 * Declares callbacks for a home screen that receives a ListPageState, an error message and
 * progress calls; ForumHomePresenter calls showHomeProgress on it.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.ListPageState;

/**
 * Home view interface.
 */
public interface HomeView {
    public Context getContext();

    public void showHomeError(String msg);

    public void showHome(ListPageState listPageState);

    public void showHomeProgress();

    public void hideHomeProgress();
}
