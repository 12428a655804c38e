/*
 * Loads forum lists through one ForumListRequest built in the constructor, under the "forum_home",
 * "forum_module" and "my_post" actions. All three map tag to a page the same way and show home
 * progress only on tag 0. Each puts the page first in the request array, followed by the action
 * name.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.ForumListRequest;
import com.torbetra.app.mvp.view.HomeView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Forum home presenter.
 */
public class ForumHomePresenter extends BasePresenter<HomeView> {

    private ForumListRequest model;

    public ForumHomePresenter(HomeView view) {
        super(view);
        model = new ForumListRequest();
    }

    /**
     * Load forum home.
     */
    public void loadForumHome(int tag) {
        int _page;
        if (tag == 0) {
            getView().showHomeProgress();
        }
        // Tag 0 or 1 sends page "0" and any other tag sends "1", so a tag of 5 still requests page
        // "1".
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        model.request(getTag(), model.createHotAppCallback(getView()),
                new String[]{String.valueOf(_page), "forum_home"});
    }

    /**
     * Load a forum module list.
     */
    public void loadForumModule(int tag, String extra, String platform) {
        int _page;
        if (tag == 0) {
            getView().showHomeProgress();
        }
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        // Unlike the other two loads, this one uses createHomeCallback and adds extra and platform
        // after the action name.
        model.request(getTag(), model.createHomeCallback(getView()),
                new String[]{String.valueOf(_page), "forum_module", extra, platform});
    }

    /**
     * Load current user's forum posts.
     */
    public void loadMyPosts(int tag) {
        int _page;
        if (tag == 0) {
            getView().showHomeProgress();
        }
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        // This uses the same callback builder as loadForumHome; only the action name differs.
        model.request(getTag(), model.createHotAppCallback(getView()),
                new String[]{String.valueOf(_page), "my_post"});
    }
}
