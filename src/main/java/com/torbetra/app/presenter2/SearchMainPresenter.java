package com.torbetra.app.presenter2;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.presenter.SearchHomeLoader;
import com.torbetra.app.mvp.view.ItemListView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Search main presenter for the search home and typed searches.
 */
public class SearchMainPresenter extends BasePresenter<ItemListView> {

    private SearchHomeLoader model;

    public SearchMainPresenter(ItemListView view) {
        super(view);
        model = new SearchHomeLoader();
    }

    /**
     * Load search main page data.
     */
    public void loadMain() {
        if (getView() != null) {
            getView().showItemProgress();
        }
        model.request(getRequestQueue(), model.createCallback(getView(), model.getMainKey()),
            new String[]{"search_main"});
    }

    /**
     * Load data for a search type; "game" is handled separately from other types.
     */
    public void loadGameSearch(String type) {
        if (StringUtils.isEqual(type, "game")) {
            getView().hideItemProgress();
        } else {
            getView().onItemEmpty();
        }
        Object key = StringUtils.isEqual(type, "game") ? model.getGameKey() : model.getAppKey();
        model.request(getRequestQueue(), model.createCallback(getView(), key), new String[]{type});
    }
}
