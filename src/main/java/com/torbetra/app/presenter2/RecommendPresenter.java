/*
 * loadRecommend sends the page string and the tab through a PostListLoader, showing favorite
 * progress only when level is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.PostListLoader;
import com.torbetra.app.mvp.view.FavoriteView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Recommend presenter.
 */
public class RecommendPresenter extends BasePresenter<FavoriteView> {

    private PostListLoader model;

    public RecommendPresenter(FavoriteView view) {
        super(view);
        model = new PostListLoader();
    }

    /**
     * Load recommend data for a tab.
     */
    public void loadRecommend(String tab, int level) {
        if (level == 0) {
            getView().showFavoriteProgress();
        }
        String pageStr;
        // Level 0 or 1 maps to page "0", others to "1"; e.g. level 2 with tab "x" sends {"1",
        // "x"}.
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{pageStr, tab});
    }
}
