/*
 * Loads paged app lists through one AppListLoader for three kinds of listing: by category, by
 * download history and by developer. Every method maps its level to a page string, shows loading
 * only for level 0, and sends an array starting with that page string. History and developer loads
 * put one of the CODE constants in the second slot, where loadCategory puts its order argument.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.AppListLoader;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Category presenter for category browsing operations.
 */
public class CategoryPresenter extends BasePresenter<ListView2> {

    private AppListLoader model;

    public CategoryPresenter(ListView2 view) {
        super(view);
        model = new AppListLoader();
    }

    /**
     * Codes for list types; loadHistory and loadDevApps send the last two as the second array
     * element.
     */
    public static final String CODE_CATEGORY = "code_category";
    public static final String CODE_APP_HISTORY = "code_app_history";
    public static final String CODE_DEV_APP = "code_dev_app";

    /**
     * Load category items.
     */
    public void loadCategory(String category, String order, String count, String second, int level) {
        if (level == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        // Level 0 or 1 gives page "0", any other level gives "1"; e.g. level 3 sends "1".
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()), new String[]{pageStr, order, category, count, second});
    }

    /**
     * Load app download history.
     */
    public void loadHistory(String id, int level) {
        if (level == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()), new String[]{pageStr, CODE_APP_HISTORY, id});
    }

    /**
     * Load developer app list.
     */
    public void loadDevApps(String id, int level) {
        if (level == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()), new String[]{pageStr, CODE_DEV_APP, id});
    }
}
