/*
 * Loads a ranking list page by page and shows it in ListView2. pageIndex is shared by request and
 * the inner handler: it advances on each call, resets to 1 when the first argument is "0", and
 * steps back on failure. The handler builds a HomePageData whose items carry an absolute rank
 * computed from the page number and their position on the page.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.RankingAppHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingRequest extends BaseRequest<HomePageData> {

    private int pageIndex;

    @Override
    public void request(CompositeDisposable callback, BaseCallback handler, String... args) {
        // Expected arguments are a reset flag and a ranking id; with fewer, a generic error is
        // reported and pageIndex is left unchanged.
        if (args.length >= 2) {
            pageIndex++;
            if (StringUtils.isEqual(args[0], "0")) {
                pageIndex = 1;
            }
            String rankId = args[1];
            pageIndex = Math.max(1, pageIndex);
            // Pages are 20 entries long; the same 20 is used below to compute ranks.
            TutuApi.getInstance().requestRankingList(rankId, pageIndex, 20, callback, handler);
        } else {
            handler.onError(R.string.app_error);
        }
    }

    public BaseCallback<HomePageData> createResponseHandler(ListView2 view) {
        return new RankingResponseHandler(view);
    }

    class RankingResponseHandler extends BaseCallback<HomePageData> {
        private WeakReference<ListView2> viewRef;

        public RankingResponseHandler(ListView2 view) {
            viewRef = new WeakReference<ListView2>(view);
        }

        @Override
        public HomePageData parseResponse(JSONObject response) {
            HomePageData homePageData = null;
            if (response != null) {
                homePageData = new HomePageData();
                homePageData.dataCount = response.optInt("dataCount");
                homePageData.currentPage = response.optInt("currentPage");
                // totalCount is filled from "pageSize", not from a total count field.
                homePageData.totalCount = response.optInt("pageSize");
                if (response.has("dataList")) {
                    JSONArray dataList = response.optJSONArray("dataList");
                    if (dataList != null && dataList.length() > 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject json = dataList.optJSONObject(i);
                            if (json != null) {
                                RankingAppHelper item = new RankingAppHelper();
                                // Absolute rank is position plus the rows of all earlier pages;
                                // for example on page 3 the first entry gets 1 + 2 * 20 = 41. This
                                // relies on pageIndex still holding the page that was requested
                                // when the response is parsed.
                                item.loadWithRank(json, i + 1 + (pageIndex - 1) * 20);
                                homePageData.items.add(item);
                            }
                        }
                    }
                }
            }
            return homePageData;
        }

        @Override
        protected void onResult(int type, HomePageData data, String message, int errorCode) {
            ListView2 view = viewRef.get();
            if (view != null) {

                view.hideListProgress();
                if (type == 1 && data != null) {
                    view.showListData(data);
                } else {
                    // Steps back so the next request retries the same page, never below 1.
                    pageIndex--;
                    pageIndex = Math.max(1, pageIndex);
                    // A non -1 errorCode is a string resource id resolved through the view's
                    // context; -1 means the server message is shown.
                    if (errorCode != -1) {
                        view.showListMessage(view.getContext().getString(errorCode));
                    } else {
                        view.showListMessage(message);
                    }
                }
            }
        }
    }
}
