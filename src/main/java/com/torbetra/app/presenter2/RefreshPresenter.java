/*
 * refresh shows banner progress only when a view is attached. It then sends a BeanListRequest with
 * an empty parameter array and a response handler built from getView(), and this request goes out
 * even when no view is attached.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.BeanListRequest;
import com.torbetra.app.mvp.view.BannerView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Refresh presenter.
 */
public class RefreshPresenter extends BasePresenter<BannerView> {

    private BeanListRequest model;

    public RefreshPresenter(BannerView view) {
        super(view);
        model = new BeanListRequest();
    }

    /**
     * Refresh the data.
     */
    public void refresh() {
        if (getView() != null) {
            getView().showBannerProgress();
        }
        model.request(getRequestQueue(), model.createResponseHandler(getView()), new String[0]);
    }
}
