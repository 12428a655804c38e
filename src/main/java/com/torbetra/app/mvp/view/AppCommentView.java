/*
 * Declares the callbacks an app comment screen implements: a Context, a progress show and hide
 * pair, an error message, and comments delivered as an AdapterItemContainer.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.AdapterItemContainer;

/**
 * App comment view interface.
 */
public interface AppCommentView {
    public Context getContext();

    public void showAppCommentError(String msg);

    public void showAppCommentProgress();

    public void hideAppCommentProgress();

    public void showAppComments(AdapterItemContainer adapterItemContainer);
}
