/*
 * toggleFollow maps its mode to a page string and sends it with the resource id through a
 * PageRequest: modes 0 and 1 give "0", and any other mode gives "1". It shows search progress only
 * when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.PageRequest;
import com.torbetra.app.mvp.view.SearchResultView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Follow presenter.
 */
public class FollowPresenter extends BasePresenter<SearchResultView> {

    private PageRequest model;

    public FollowPresenter(SearchResultView view) {
        super(view);
        model = new PageRequest();
    }

    /**
     * Toggle follow on a resource.
     */
    public void toggleFollow(String resourceId, int mode) {
        if (mode == 0) {
            getView().showSearchProgress();
        }
        String pageStr;
        // For example, mode 4 results in the array {"1", resourceId}.
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createResponseHandler(getView()),
            new String[]{pageStr, resourceId});
    }
}
