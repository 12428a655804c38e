/*
 * Declares callbacks for a detail screen that receives a CommentState, messages and errors as
 * strings, progress show and hide calls, and a no-argument empty notice.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.CommentState;

/**
 * Detail view interface.
 */
public interface DetailView {
    public Context getContext();

    public void showDetail(CommentState result);

    public void showDetailError(String msg);

    public void showDetailProgress();

    public void showDetailMessage(String msg);

    public void hideDetailProgress();

    public void onDetailEmpty();
}
