package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.VideoListHandler;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Search presenter.
 */
public class SearchPresenter2 extends BasePresenter<ListView2> {

    private VideoListHandler model;

    public SearchPresenter2(ListView2 view) {
        super(view);
        model = new VideoListHandler();
    }

    /**
     * Search by keywords.
     */
    public void search(int tag, String keyword) {
        // Forwards an empty string as the second argument and keyword as the third.
        searchWithKeyword(tag, "", keyword);
    }

    /**
     * Search by keywords and filters.
     */
    public void searchWithKeyword(int tag, String keyword, String category) {
        // Tag 0 alone shows loading. Tags 0 and 1 give page 0; others give page 1.
        int _page;
        if (tag == 0) {
            getView().showLoadingStart();
        }
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        // category goes to the callback, not to the request array. Only page and keyword are sent.
        model.request(getTag(), model.createCallback(getView(), category),
                new String[]{String.valueOf(_page), keyword});
    }
}
