/*
 * Declares forum detail callbacks with three progress pairs, for the detail, posting and support,
 * matching the three requests sent by ForumDetailPresenter. The presenter shows the matching
 * progress before each request. The detail arrives as a HeaderItemList, and showForumPostResult
 * takes a CommentSupport.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.HeaderItemList;

/**
 * Forum detail view interface.
 */
public interface ForumDetailView {
    public Context getContext();

    public void showForumDetailError(String msg);

    public void showForumDetailProgress();

    public void showPostProgress();

    public void hideForumDetailProgress();

    public void showPostError(String msg);

    public void onPostSuccess();

    public void showForumDetail(HeaderItemList forumDetail);

    public void showSupportError(String msg);

    public void showForumPostResult(CommentSupport commentSupport);

    public void showSupportProgress();

    public void hideSupportProgress();

    public void hidePostProgress();

}
