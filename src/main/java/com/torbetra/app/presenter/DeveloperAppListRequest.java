/*
 * Requests one page of a developer's app list and shows it on an AppCommentView. request() reads
 * the restart flag and developer parameters, advances the pageIndex counter, and hands them to
 * TutuApi.requestMoreByDeveloper with the callback. The callback from createCallback turns the
 * JSON reply into an AdapterItemContainer. On failure it moves the same pageIndex back, so the
 * next call asks for that page again. The counter lives on this outer instance, so it only rolls
 * back when the callback was created by the instance that sent the request.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.log.Logger;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.DeveloperAppHelper;
import com.torbetra.app.model.AdapterItemContainer;
import com.torbetra.app.mvp.view.AppCommentView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class DeveloperAppListRequest extends BaseRequest<AdapterItemContainer> {

    /**
     * Page number last asked for. It starts at 0, becomes 1 on the first call, and is read and
     * written by both request() and the inner callback.
     */
    private int pageIndex;

    @Override
    public void request(CompositeDisposable tag, BaseCallback callback, String... params) {
        // params[0] is the restart flag and params[1] the developer id. params[2] (name) and
        // params[3] (page size) are optional.
        if (params.length >= 2) {
            // The counter is incremented first and then overwritten on restart. From 0, both "0"
            // and any other flag give page 1. From 3, a flag of "1" gives page 4 and "0" gives 1.
            pageIndex++;
            // "0" restarts paging from the first page
            if (StringUtils.equals(params[0], "0")) {
                pageIndex = 1;
            }
            String developerId = params[1];
            String developerName = params.length > 2 ? params[2] : null;
            int pageSize = 20;
            // an optional fourth parameter overrides the page size
            if (params.length > 3) {
                // Integer.parseInt throws NumberFormatException on a non-numeric size, before any
                // network call is made.
                pageSize = Integer.parseInt(params[3]);
            }
            requestList(developerId, developerName, pageIndex, pageSize, tag, callback);
        } else {
            // With fewer than two params the counter is left untouched, and the callback gets the
            // generic error string.
            callback.onError(R.string.app_error);
        }
    }

    private void requestList(String developerId, String developerName, int pageIndex, int pageSize, CompositeDisposable tag, BaseCallback callback) {
        TutuApi.getInstance().requestMoreByDeveloper(developerId, developerName, pageIndex, pageSize, tag, callback);
    }

    private void requestListDefault(String developerId, String developerName, int pageIndex, CompositeDisposable tag, BaseCallback callback) {
        requestList(developerId, developerName, pageIndex, 20, tag, callback);
    }

    public DeveloperAppListCallback createCallback(AppCommentView targetView) {
        return new DeveloperAppListCallback(targetView);
    }


    public class DeveloperAppListCallback extends BaseCallback<AdapterItemContainer> {
        /**
         * Held weakly so a pending reply does not keep a closed view in memory. Once the view is
         * collected, the result is dropped.
         */
        private WeakReference<AppCommentView> viewRef;

        public DeveloperAppListCallback(AppCommentView view) {
            viewRef = new WeakReference<AppCommentView>(view);
        }

        /**
         * Returns null for a null response. Missing count, page or size keys read as 0 through
         * optInt, and a missing or empty dataList leaves the container without items.
         */
        public AdapterItemContainer parseResponse(JSONObject response) {
            AdapterItemContainer list = null;
            if (response != null) {
                Logger.error(response.toString());
                list = new AdapterItemContainer();
                int dataCount = response.optInt("dataCount");
                int currentPage = response.optInt("currentPage");
                int pageSize = response.optInt("pageSize");
                list.setTotal(dataCount);
                list.setPageIndex(currentPage);
                list.setPageSize(pageSize);
                if (response.has("dataList")) {
                    JSONArray array = response.optJSONArray("dataList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject one = array.optJSONObject(i);
                            DeveloperAppHelper item = new DeveloperAppHelper();
                            item.parseJson(one);
                            list.addItem(item);
                        }
                    }
                }
            }
            return list;
        }

        @Override
        protected void handleResult(int result, AdapterItemContainer paramDataHelper, String data, int resId) {
            AppCommentView view = viewRef.get();
            // When the view is gone nothing below runs, so even a failed page is not stepped back.
            if (view != null) {
                view.hideAppCommentProgress();
                // Only result 1 with a parsed container counts as success; a null container is
                // handled like an error.
                if (result == 1 && paramDataHelper != null) {
                    view.showAppComments(paramDataHelper);
                } else {
                    // Rolls back the page that failed, floored at 1. After asking for page 3 it
                    // becomes 2, so the next non-restart call asks for 3 again. At page 1 it stays
                    // 1, so the next call asks for 2.
                    pageIndex = Math.max(--pageIndex, 1);
                    // A resId of -1 means there is no string resource, so the raw data text is
                    // shown instead.
                    if (resId != -1) {
                        view.showAppCommentError(view.getContext().getString(resId));
                    } else {
                        view.showAppCommentError(data);
                    }
                }
            }
        }
    }
}
