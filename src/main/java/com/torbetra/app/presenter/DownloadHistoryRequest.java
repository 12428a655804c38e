/*
 * Fetches pages of install records through TutuApi.requestUserInstallRecords and shows them on a
 * ListView2. request() advances the shared pageIndex. The callback from createCallback parses the
 * reply into HomePageData. On failure the callback steps pageIndex back, so the following request
 * asks for the same page again.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.DownloadHistoryHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class DownloadHistoryRequest extends BaseRequest<HomePageData> {

    /**
     * Last page requested. It starts at 0 and is shared with the inner callback, which lowers it
     * after a failed load.
     */
    private int pageIndex;

    @Override
    public void request(CompositeDisposable tag, BaseCallback callback, String... params) {
        // Only params[0], the restart flag, is read. An empty array gets the generic error string
        // and leaves the counter as it was.
        if (params.length >= 1) {
            pageIndex++;
            // "0" restarts paging from the first page
            if (StringUtils.equals(params[0], "0")) {
                pageIndex = 1;
            }
            // Guarantees the page sent to the server is at least 1, whatever value the counter
            // held before.
            pageIndex = Math.max(1, pageIndex);
            // Fixed page size; unlike the developer list, there is no parameter to override it.
            int pageSize = 20;
            TutuApi.getInstance().requestUserInstallRecords(pageIndex, pageSize, tag, callback);
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public DownloadHistoryCallback createCallback(ListView2 view) {
        return new DownloadHistoryCallback(view);
    }

    public class DownloadHistoryCallback extends BaseCallback<HomePageData> {
        private WeakReference<ListView2> viewRef;

        public DownloadHistoryCallback(ListView2 view) {
            viewRef = new WeakReference<ListView2>(view);
        }

        /**
         * Returns null for a null response. dataCount and currentPage are copied across, and null
         * entries in dataList are skipped rather than parsed.
         */
        public HomePageData parseResponse(JSONObject response) {
            HomePageData list = null;
            if (response != null) {
                list = new HomePageData();
                int dataCount = response.optInt("dataCount");
                int currentPage = response.optInt("currentPage");
                int pageSize = response.optInt("pageSize");
                list.totalCount = pageSize;
                list.dataCount = dataCount;
                list.currentPage = currentPage;
                if (response.has("dataList")) {
                    JSONArray array = response.optJSONArray("dataList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject one = array.optJSONObject(i);
                            if (one != null) {
                                DownloadHistoryHelper item = new DownloadHistoryHelper();
                                item.parseJson(one);
                                list.items.add(item);
                            }
                        }
                    }
                }
            }
            return list;
        }

        @Override
        protected void handleResult(int result, HomePageData paramDataHelper, String data, int resId) {
            ListView2 view = viewRef.get();
            // If the view has been collected the reply is ignored, and the counter is not rolled
            // back.
            if (view != null) {
                view.hideListProgress();
                // Success needs result 1 and parsed data. On failure at page 1 the counter drops
                // to 0, and the next request increments it back to 1.
                if (result == 1 && paramDataHelper != null) {
                    view.showListData(paramDataHelper);
                } else {
                    // Steps back to the page that failed so a retry refetches it. It never goes
                    // below 0.
                    pageIndex = Math.max(--pageIndex, 0);
                    // A resId of -1 means there is no string resource, so the raw data text is
                    // shown as the message.
                    if (resId != -1) {
                        view.showListMessage(view.getContext().getString(resId));
                    } else {
                        view.showListMessage(data);
                    }
                }
            }
        }
    }
}
