/*
 * loadTag hides login progress when a view is attached, then sends the tag id as the only array
 * element through a SpecialDetailLoader. The request goes out whether or not a view exists.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.SpecialDetailLoader;
import com.torbetra.app.mvp.view.LoginView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Tag presenter for tag detail loading.
 */
public class TagPresenter extends BasePresenter<LoginView> {

    private SpecialDetailLoader model;

    public TagPresenter(LoginView view) {
        super(view);
        model = new SpecialDetailLoader();
    }

    /**
     * Load tag details by tag ID.
     */
    public void loadTag(String tagId) {
        if (getView() != null) {
            getView().hideLoginProgress();
        }
        model.request(getRequestQueue(), model.createCallback(getView()), new String[]{tagId});
    }
}
