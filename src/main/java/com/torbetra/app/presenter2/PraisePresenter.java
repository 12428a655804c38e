/*
 * Both methods send paged requests through one DeveloperAppListRequest. They show app-comment
 * progress on every call, map level 0 or 1 to page "0" and any other level to "1", and place that
 * page string first in the array.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.DeveloperAppListRequest;
import com.torbetra.app.mvp.view.AppCommentView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Praise presenter.
 */
public class PraisePresenter extends BasePresenter<AppCommentView> {

    private DeveloperAppListRequest model;

    public PraisePresenter(AppCommentView view) {
        super(view);
        model = new DeveloperAppListRequest();
    }

    /**
     * Praise an item.
     */
    public void praise(String id, String value, int level) {
        getView().showAppCommentProgress();
        String pageStr;
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{pageStr, id});
    }

    /**
     * Praise with position index.
     */
    public void loadDeveloperApps(String id, String value, int position, int level) {
        getView().showAppCommentProgress();
        String pageStr;
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        // Sends four elements; position is converted to text, e.g. 3 becomes "3", and with level 2
        // the array starts with page "1".
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{pageStr, id, value, String.valueOf(position)});
    }
}
