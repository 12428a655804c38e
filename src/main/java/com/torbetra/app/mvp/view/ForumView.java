package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.ScoredCommentList;

/**
 * Forum view interface.
 */
public interface ForumView {
    public Context getContext();

    public void showForumError(String msg);

    public void hideForumProgress();

    public void showForumProgress();

    /**
     * clearForum, showCommentLikeProgress and showForumRetry take no argument. Data arrives only
     * through showForumList and showForumExtra.
     */
    public void clearForum();

    public void showCommentLikeProgress();

    public void showForumRetry();

    public void showForumList(ScoredCommentList forumList);

    public void showForumMessage(String msg);

    public void showForumWarning(String msg);

    public void showForumExtra(CommentSupport commentSupport);
}
