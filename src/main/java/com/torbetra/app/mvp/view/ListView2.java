/*
 * Adds one message callback to BaseView of HomePageData; the presenters here also call
 * showLoadingStart on it, which therefore comes from BaseView.
 */
package com.torbetra.app.mvp.view;

import com.torbetra.app.model.HomePageData;
import com.torbetra.common.mvp.view.BaseView;

/**
 * List view interface.
 */
public interface ListView2 extends BaseView<HomePageData> {
    void showListMessage(String message);
}
