/*
 * Declares callbacks for a comment screen: results arrive as a FlagState, errors as a string, and
 * progress has its own show and hide calls.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.FlagState;

/**
 * Comment view interface.
 */
public interface CommentView {
    public Context getContext();

    public void showComments(FlagState flagState);

    public void showCommentError(String msg);

    public void showCommentProgress();

    public void hideCommentProgress();
}
