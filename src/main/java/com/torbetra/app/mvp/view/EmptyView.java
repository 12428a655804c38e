package com.torbetra.app.mvp.view;

import com.torbetra.app.model.HomePageData;
import com.torbetra.common.mvp.view.BaseView;

/**
 * Empty-state view interface.
 */
public interface EmptyView extends BaseView<HomePageData> {
}
