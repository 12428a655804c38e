/*
 * Sends keyword relevance lookups and paged search result loads through one SearchLoader, each
 * with its own callback and an operation name first in the array.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.SearchLoader;
import com.torbetra.app.mvp.view.AppListView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Search presenter for search operations.
 */
public class SearchPresenter extends BasePresenter<AppListView> {

    private SearchLoader model;

    public SearchPresenter(AppListView view) {
        super(view);
        model = new SearchLoader();
    }

    /**
     * Load relevant entries for a keyword.
     */
    public void loadRelevance(String keyword) {
        getView().showLoadingStart();
        model.request(getRequestQueue(), model.createRelevanceCallback(getView()),
            new String[]{"search_relevance", keyword});
    }

    /**
     * Load search results.
     */
    public void loadResults(int mode, String keyword) {
        if (mode == 0) {
            // Mode 0 calls showLoadingEnd before loading results; other modes skip the view call.
            getView().showLoadingEnd();
        }
        String pageStr;
        if (mode == 0 || mode == 1) {
            // Mode 0 or 1 gives page "0", others give "1"; the page sits between the operation
            // name and the keyword.
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createPagedCallback(getView()),
            new String[]{"search_result", String.valueOf(pageStr), keyword});
    }
}
