/*
 * Fetches the category list for a device name and shows it on a ListView2 as one page of
 * HomePageData. execute passes the first parameter to TutuApi with the caller's callback.
 * CategoryCallback parses each "category_list" object into a CategoryItem, and then routes success
 * or failure to the weakly held view. No page counter is kept, so every call fetches the whole
 * list again.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.CategoryItem;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class CategoryLoader extends BaseRequest<HomePageData> {

    @Override
    public void execute(CompositeDisposable callbackListener, BaseCallback callback, String... params) {
        // Without a device name no request is sent and the callback gets the generic app error.
        if (params.length >= 1) {
            String deviceName = params[0];
            TutuApi.getInstance().requestCategoryList(deviceName, callbackListener, callback);
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public BaseCallback<HomePageData> createCallback(ListView2 view) {
        return new CategoryCallback(view);
    }

    // Category response callback
    class CategoryCallback extends BaseCallback<HomePageData> {

        private WeakReference<ListView2> viewRef;

        public CategoryCallback(ListView2 view) {
            viewRef = new WeakReference<ListView2>(view);
        }

        @Override
        public HomePageData parseReturnBody(JSONObject jsonObject) {
            return parseCategories(jsonObject);
        }

        /**
         * Returns null only for a null body; the paging fields are fixed to count 0 and page 1
         * whatever the reply holds.
         */
        public HomePageData parseCategories(JSONObject jsonObject) {
            HomePageData homePageData = null;
            if (jsonObject != null) {
                ListView2 view = viewRef.get();
                homePageData = new HomePageData();
                homePageData.dataCount = 0;
                homePageData.currentPage = 1;
                // Items are parsed only while the view is still reachable. If it has been
                // collected, an empty but non-null page is returned, and onResult then drops it
                // because the view is gone.
                if (view != null && jsonObject.has("category_list")) {
                    JSONArray appJsonArray = jsonObject.optJSONArray("category_list");
                    if (appJsonArray != null && appJsonArray.length() > 0) {
                        for (int i = 0; i < appJsonArray.length(); ++i) {
                            JSONObject itemJson = appJsonArray.optJSONObject(i);
                            if (itemJson != null) {
                                CategoryItem item =
                                        new CategoryItem(itemJson);
                                homePageData.items.add(item);
                            }
                        }
                    }
                }
            }
            return homePageData;
        }

        @Override
        protected void onResult(int statusCode, HomePageData homePageData,
                                String statusMsg, int statusMsgResId) {
            ListView2 view = viewRef.get();
            if (view != null) {
                // Hides progress before either outcome so a failure does not leave the indicator
                // running.
                view.hideListProgress();
                if (statusCode == 1 && homePageData != null) {
                    view.showListData(homePageData);
                } else {
                    // Resource id -1 means no resource text is given, so the raw status message is
                    // shown.
                    if (statusMsgResId != -1) {
                        view.showListError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showListError(statusMsg);
                    }
                }
            }
        }
    }
}
