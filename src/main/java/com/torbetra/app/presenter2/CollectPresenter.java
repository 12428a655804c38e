/*
 * Drives collection features through one CollectLoader: adding apps, specials and threads, listing
 * collected apps, threads and specials, and syncing the special list. Add actions show progress
 * and use the favorite callback. List loads use the collect-action callback with a page string
 * derived from the level, and the sync uses a separate collect-list callback. The first array slot
 * always names the operation.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.CollectLoader;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Collect presenter for collection management.
 */
public class CollectPresenter extends BasePresenter<CategoryView> {

    private CollectLoader model;

    public CollectPresenter(CategoryView view) {
        super(view);
        model = new CollectLoader();
    }

    /**
     * Add item to app collection.
     */
    public void changeFavorite(String id, String fromTopic) {
        getView().showCategoryProgress();
        model.request(getRequestQueue(), model.createFavoriteCallback(getView()),
            new String[]{"collect_app", id, fromTopic});
    }

    /**
     * Load collected app list.
     */
    public void loadAppCollections(int level) {
        // Only level 0 touches the view here, and it hides the category progress rather than
        // showing it.
        if (level == 0) {
            getView().hideCategoryProgress();
        }
        String pageStr;
        // Levels 0 and 1 map to page "0", others to "1"; level 5 sends "1".
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        // pageStr is already a String, so String.valueOf yields the same text.
        model.request(getRequestQueue(), model.createCollectActionCallback(getView()),
            new String[]{"collect_app_list", String.valueOf(pageStr)});
    }

    /**
     * Load collected thread list.
     */
    public void loadThreadCollections(int level) {
        if (level == 0) {
            getView().hideCategoryProgress();
        }
        String pageStr;
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCollectActionCallback(getView()),
            new String[]{"collect_thread_list", String.valueOf(pageStr)});
    }

    /**
     * Add item to special topic collection.
     */
    public void collectSpecial(String id, String fromTopic, String topicTag) {
        getView().showCategoryProgress();
        model.request(getRequestQueue(), model.createFavoriteCallback(getView()),
            new String[]{"collect_special", id, fromTopic, topicTag});
    }

    /**
     * Add item to thread collection.
     */
    public void collectThread(String id, String fromTopic, String topicTag, String topicKey) {
        getView().showCategoryProgress();
        // Passes one more field, topicKey, than collectSpecial; both use the favorite callback and
        // show progress first.
        model.request(getRequestQueue(), model.createFavoriteCallback(getView()),
            new String[]{"collect_thread", id, fromTopic, topicTag, topicKey});
    }

    /**
     * Load collected special topic list.
     */
    public void loadSpecialCollections(int level, String topicTag) {
        if (level == 0) {
            getView().hideCategoryProgress();
        }
        String pageStr;
        if (level == 0 || level == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        // topicTag is appended after the page, unlike the app and thread lists, which send only
        // the page.
        model.request(getRequestQueue(), model.createCollectActionCallback(getView()),
            new String[]{"collect_special_list", String.valueOf(pageStr), topicTag});
    }

    /**
     * Synchronize special topic list.
     */
    public void syncSpecial() {
        getView().onCategoryEmpty();
        // The only request here built with the collect-list callback, sent with just the operation
        // name after onCategoryEmpty is called on the view.
        model.request(getRequestQueue(), model.createCollectListCallback(getView()),
            new String[]{"syns_special"});
    }
}
