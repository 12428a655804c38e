/*
 * Loads one category page through a ChannelListRequest built in the constructor, deriving the page
 * from tag.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.ChannelListRequest;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Category presenter.
 */
public class CategoryPresenter2 extends BasePresenter<ListView2> {

    private ChannelListRequest model;

    public CategoryPresenter2(ListView2 view) {
        super(view);
        model = new ChannelListRequest();
    }

    /**
     * Load a category.
     */
    public void loadCategory(String cid, int tag) {
        int _page;
        if (tag == 0) {
            getView().showLoadingStart();
        }
        // Tag 0 or 1 sends page "0", and any other value, such as 2 or -1, sends page "1"; only
        // tag 0 also shows the loading indicator.
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        // The request array holds the page first, then cid.
        model.request(getTag(), model.createChannelCallback(getView()),
                new String[]{String.valueOf(_page), cid});
    }
}
