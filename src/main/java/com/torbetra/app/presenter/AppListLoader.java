/*
 * Loads paged app lists for three cases, chosen by an action code: apps in a category, an app's
 * version history and more apps from one developer. The results go to a ListView2. execute and
 * AppListCallback share pageIndex. Each execute advances it, a first parameter of "0" resets it to
 * 1, and a failed reply steps it back so the same page is asked for again. The callback parses
 * "dataList" into history-version beans or list-app beans, as "result_type" decides, and collects
 * them in one HomePageData.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.log.Logger;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.AppHistoryVersionHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class AppListLoader extends BaseRequest<HomePageData> {

    /**
     * Last page requested. It starts at 0, so a first call without a reset still asks for page 1.
     */
    private int pageIndex;

    @Override
    public void execute(CompositeDisposable callbackListener, BaseCallback callback, String... params) {
        if (params.length >= 2) {
            // Advance first, then reset: after pages 1 and 2, a call whose first parameter is "0"
            // asks for page 1, and any other value asks for page 3.
            ++pageIndex;
            pageIndex = StringUtils.equals(params[0], "0") ? 1 : pageIndex;
            String actionCode = params[1];
            // An action code that matches none of the three branches sends no request and gives
            // the callback no error.
            if (StringUtils.equals(actionCode, "code_category")) {
                loadCategoryApps(callbackListener, callback, params);
            } else if (StringUtils.equals(actionCode, "code_app_history")) {
                // This branch and the developer branch read their id from the third parameter, so
                // callers must pass at least three values even though only two are checked above.
                loadAppHistory(params[2], pageIndex, callbackListener, callback);
            } else if (StringUtils.equals(actionCode, "code_dev_app")) {
                loadDeveloperApps(params[2], pageIndex, callbackListener, callback);
            }

        } else {
            callback.onError(R.string.app_error);
        }
    }

    private void loadAppHistory(String categoryId, int pageIndex,
                                CompositeDisposable callbackListener, BaseCallback callback) {
        // Every page request here and in the two methods below asks for 20 items.
        TutuApi.getInstance().requestAppHistory(categoryId, pageIndex, 20, callbackListener, callback);
    }

    private void loadDeveloperApps(String categoryId, int pageIndex,
                                   CompositeDisposable callbackListener, BaseCallback callback) {

        TutuApi.getInstance().requestMoreByDeveloper(categoryId, null, pageIndex, 20, callbackListener, callback);
    }

    private void loadCategoryApps(CompositeDisposable callbackListener, BaseCallback callback,
                                  String... params) {
        // Category lists need five parameters: reset flag, action code, then three values passed
        // through to the request in their order. With fewer, the generic error is reported,
        // although pageIndex has already advanced.
        if (params.length >= 5) {
            TutuApi.getInstance().requestCategoryAppList(params[2], params[3], params[4],
                    pageIndex, 20, callbackListener, callback);
        } else {
            callback.onError(R.string.app_error);
        }
    }

    /**
     * The returned callback shares this loader's pageIndex, so pair it with this instance's
     * execute calls.
     */
    public BaseCallback<HomePageData> createCallback(ListView2 view) {
        return new AppListCallback(view);
    }

    // AppPage response callback
    class AppListCallback extends BaseCallback<HomePageData> {

        private WeakReference<ListView2> viewRef;

        public AppListCallback(ListView2 view) {
            viewRef = new WeakReference<ListView2>(view);
        }

        @Override
        public HomePageData parseReturnBody(JSONObject jsonObject) {
            return parseAppList(jsonObject);
        }

        /**
         * Returns null only for a null body; otherwise it returns a page object even when
         * "dataList" is missing or empty, and onResult treats that as success.
         */
        public HomePageData parseAppList(JSONObject jsonObject) {
            HomePageData homePageData = null;
            if (jsonObject != null) {
                Logger.debug(jsonObject.toString());
                homePageData = new HomePageData();
                homePageData.dataCount = jsonObject.optInt("dataCount");
                homePageData.currentPage = jsonObject.optInt("currentPage");
                // totalCount takes its value from the "pageSize" key of the reply.
                homePageData.totalCount = jsonObject.optInt("pageSize");
                // optString gives an empty string when the key is absent, so any reply other than
                // "app_history", including a missing key, produces ListAppBean entries for every
                // item.
                String resultType = jsonObject.optString("result_type");

                if (jsonObject.has("dataList")) {
                    JSONArray appJsonArray = jsonObject.optJSONArray("dataList");
                    if (appJsonArray != null && appJsonArray.length() > 0) {
                        for (int i = 0; i < appJsonArray.length(); ++i) {
                            JSONObject appJson = appJsonArray.optJSONObject(i);
                            if (appJson != null) {
                                if (StringUtils.equals(resultType, "app_history")) {
                                    AppHistoryVersionHelper appInfo = new AppHistoryVersionHelper();
                                    appInfo.parseJson(appJson);
                                    homePageData.items.add(appInfo);
                                } else {
                                    ListAppBean appInfo = new ListAppBean();
                                    appInfo.parseJson(appJson);
                                    homePageData.items.add(appInfo);
                                }
                            }
                        }
                    }
                }
            }
            return homePageData;
        }

        @Override
        protected void onResult(int statusCode, HomePageData appPage, String statusMsg, int statusMsgResId) {
            ListView2 view = viewRef.get();
            if (view != null) {
                // The progress indicator is hidden before both outcomes so it never stays up after
                // a failed load.
                view.hideListProgress();
                if (statusCode == 1 && appPage != null) {
                    view.showListData(appPage);
                } else {
                    // Rolls back this request's increment, never below 0, so the next call asks
                    // for the failed page again.
                    pageIndex = Math.max(--pageIndex, 0);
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
