/*
 * Loads items for a tag string through a CategoryLoader built in the constructor.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.CategoryLoader;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Tag presenter.
 */
public class TagPresenter2 extends BasePresenter<ListView2> {

    private CategoryLoader model;

    public TagPresenter2(ListView2 view) {
        super(view);
        model = new CategoryLoader();
    }

    /**
     * Load a tag.
     */
    public void loadTag(String tag, int tag1) {
        // Here tag1 only decides whether the loading indicator shows, at 0; no page is derived or
        // sent, and the array holds only the tag.
        if (tag1 == 0) {
            getView().showLoadingStart();
        }
        model.request(getTag(), model.createCallback(getView()), new String[]{tag});
    }
}
