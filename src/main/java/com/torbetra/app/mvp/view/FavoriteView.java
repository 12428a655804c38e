/*
 * Declares callbacks for a favorites screen: the list arrives as a ThreadListState, failures as a
 * message, and progress is shown and hidden through separate calls.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.ThreadListState;

/**
 * Favorite view interface.
 */
public interface FavoriteView {
    public Context getContext();

    public void showFavoriteError(String msg);

    public void showFavorites(ThreadListState threadListState);

    public void hideFavoriteProgress();

    public void showFavoriteProgress();
}
