/*
 * Routes several feedback operations through one request() entry point keyed by the action string
 * in params[0]: listing, detail, suggestion, crash report and app feedback. Each action forwards
 * to one TutuApi call. Only the list action pages, by advancing pageIndex, which the list and
 * detail callbacks step back after a failure. The create*Callback methods build weakly held
 * callbacks for a RankingView. The list and detail callbacks parse replies into a TitledItemList,
 * while the status callback only reports success or a message.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.log.Logger;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.FeedbackItem;
import com.torbetra.app.common.bean.MyFeedbackDetail;
import com.torbetra.app.common.bean.SearchResult;
import com.torbetra.app.common.bean.TutuFeedbackDetail;
import com.torbetra.app.model.TitledItemList;
import com.torbetra.app.mvp.view.RankingView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class FeedbackRequest extends BaseRequest {

    /**
     * Action keys compared against params[0]; each action reads a fixed number of further params.
     */
    public static final String LIST_ACTION = "feedback_list";
    public static final String SUGGESTION_ACTION = "feedback_suggestion";
    public static final String DETAIL_ACTION = "feedback_detail";
    public static final String CRASH_ACTION = "feedback_crash";
    public static final String APP_ACTION = "feedback_app";


    /**
     * Page of the feedback list last requested. It starts at 0 and is changed by
     * requestFeedbackList and, after failures, by the list and detail callbacks.
     */
    private int pageIndex;

    public void request(CompositeDisposable tag, BaseCallback callback, String... params) {
        // Only the length is checked, against 1, yet each action indexes further slots: list and
        // crash read up to params[1], suggestion and detail up to params[3], and app up to
        // params[6]. A shorter array throws ArrayIndexOutOfBoundsException.
        if (params.length >= 1) {
            // An action matching none of the keys falls through every branch, so no request is
            // sent and the callback is never invoked.
            String action = params[0];
            if (StringUtils.equals(action, LIST_ACTION)) {
                requestFeedbackList(params[1], tag, callback);
            } else if (StringUtils.equals(action, SUGGESTION_ACTION)) {
                submitSuggestion(params[1], params[2], params[3], tag, callback);
            } else if (StringUtils.equals(action, DETAIL_ACTION)) {
                // The device id is expected in params[1] and the app id in params[2]; they are
                // passed to the API as app id first.
                requestFeedbackDetail(params[2], params[1], params[3], tag, callback);
            } else if (StringUtils.equals(action, CRASH_ACTION)) {
                submitCrashReport(params[1], tag, callback);
            } else if (StringUtils.equals(action, APP_ACTION)) {
                submitAppFeedback(params[1], params[2], params[3], params[4], params[5], params[6], tag, callback);
            }
        } else {
            // An empty params array gets the generic error string.
            callback.onError(R.string.app_error);
        }
    }

    void requestFeedbackDetail(String appId, String deviceId, String birthday, CompositeDisposable tag, BaseCallback callback) {
        TutuApi.getInstance().requestFeedbackDetail(appId, deviceId, birthday, tag, callback);
    }

    /**
     * orderBy is only compared with "0" and is not sent to the server. From 0, the first call asks
     * for page 1, and each later non-"0" call asks for the next page.
     */
    void requestFeedbackList(String orderBy, CompositeDisposable tag, BaseCallback callback) {
        pageIndex++;
        // "0" restarts paging from the first page
        if (StringUtils.equals(orderBy, "0")) {
            pageIndex = 1;
        }
        // Always 20 items per page; there is no override.
        int pageSize = 20;
        TutuApi.getInstance().requestFeedback(pageIndex, pageSize, tag, callback);
    }

    void submitAppFeedback(String deviceId, String appVersion, String appName, String packageName, String report, String files, CompositeDisposable tag, BaseCallback callback) {
        TutuApi.getInstance().requestStoreFeedbackWithEntity(deviceId, appVersion, appName, packageName, report, files, tag, callback);
    }

    void submitSuggestion(String content, String imei, String packageName, CompositeDisposable tag, BaseCallback callback) {
        TutuApi.getInstance().requestStoreFeedback(content, imei, packageName, tag, callback);
    }

    void submitCrashReport(String report, CompositeDisposable tag, BaseCallback callback) {
        TutuApi.getInstance().requestSaveCrashFeedback(report, tag, callback);
    }

    public BaseCallback createStatusCallback(RankingView targetView) {
        return new FeedbackStatusCallback(targetView);
    }

    public BaseCallback createListCallback(RankingView targetView) {
        return new FeedbackListCallback(targetView);
    }

    public BaseCallback createDetailCallback(RankingView targetView) {
        return new FeedbackDetailCallback(targetView);
    }

    class FeedbackDetailCallback extends BaseCallback<TitledItemList> {
        private WeakReference<RankingView> viewRef;

        public FeedbackDetailCallback(RankingView view) {
            viewRef = new WeakReference<RankingView>(view);
        }

        /**
         * Builds a single-page TitledItemList. The page index is fixed at 1, an optional app
         * summary comes from the app object, and each non-null list entry becomes one sub-item.
         */
        public TitledItemList parseResponse(JSONObject response) {
            Logger.error(response.toString());
            TitledItemList rank = null;
            if (response != null) {
                rank = new TitledItemList();
                rank.setPageIndex(1);
                JSONObject app = response.optJSONObject("app");
                if (app != null) {
                    SearchResult info = new SearchResult();
                    // Maps the server's entity fields onto SearchResult; missing keys become empty
                    // strings through optString.
                    info.setRelateId(app.optString("entity_id"));
                    info.setTitle(app.optString("entity_name"));
                    info.setScore(app.optString("score"));
                    info.setIcon(app.optString("icon"));
                    rank.setDetail(info);
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject one = array.optJSONObject(i);
                        if (one != null) {
                            String type = one.optString("role");
                            // role "1" marks a reply from the service side, anything else is the user's own entry
                            rank.addSubItem(StringUtils.equals(type, "1")
                                    ? TutuFeedbackDetail.fromTutuJson(one) : MyFeedbackDetail.fromMyJson(one));
                        }
                    }
                }
            }
            return rank;
        }

        @Override
        protected void handleResult(int result, TitledItemList paramDataHelper, String data, int resId) {
            RankingView view = viewRef.get();
            if (view != null) {
                // Success needs result 1 and a parsed list; anything else shows an error string.
                if (result == 1 && paramDataHelper != null) {
                    view.showRanking(paramDataHelper);
                } else {
                    // Steps the shared list page back, floored at 1, even though the detail
                    // request itself sends no page.
                    pageIndex = Math.max(--pageIndex, 1);
                    if (resId != -1) {
                        view.showRankingError(view.getContext().getString(resId));
                    } else {
                        view.showRankingError(data);
                    }
                }
            }
        }
    }

    class FeedbackListCallback extends BaseCallback<TitledItemList> {
        private WeakReference<RankingView> viewRef;

        public FeedbackListCallback(RankingView view) {
            viewRef = new WeakReference<RankingView>(view);
        }

        /**
         * Reads current_page and count, which differ from the keys used by the other paged lists
         * here. Missing keys give 0, and null list entries are skipped.
         */
        public TitledItemList parseResponse(JSONObject response) {
            Logger.error(response.toString());
            TitledItemList list = null;
            if (response != null) {
                list = new TitledItemList();
                list.setPageIndex(response.optInt("current_page"));
                list.setTotal(response.optInt("count"));
                JSONArray array = response.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject one = array.optJSONObject(i);
                        if (one != null) {
                            FeedbackItem item = FeedbackItem.fromJson(one);
                            list.addSubItem(item);
                        }
                    }
                }
            }
            return list;
        }

        @Override
        protected void handleResult(int result, TitledItemList paramDataHelper, String data, int resId) {
            RankingView view = viewRef.get();
            if (view != null) {
                // On failure from page 2, the counter becomes 1, and the next non-restart list
                // call asks for page 2 again.
                if (result == 1 && paramDataHelper != null) {
                    view.showRanking(paramDataHelper);
                } else {
                    // Steps back to the page that failed so the next list request retries it. It
                    // never goes below 0.
                    pageIndex = Math.max(--pageIndex, 0);
                    // A resId of -1 means there is no string resource, so the raw data text is
                    // shown.
                    if (resId != -1) {
                        view.showRankingError(view.getContext().getString(resId));
                    } else {
                        view.showRankingError(data);
                    }
                }
            }
        }
    }

    class FeedbackStatusCallback extends BaseCallback<String> {
        private WeakReference<RankingView> viewRef;

        public FeedbackStatusCallback(RankingView view) {
            viewRef = new WeakReference<RankingView>(view);
        }

        /**
         * Yields the status field, or an empty string when that field is missing or the response
         * is null. handleResult never looks at it.
         */
        public String parseResponse(JSONObject response) {
            String status = "";
            if (response != null) {
                status = response.optString("status");
            }
            return status;
        }

        @Override
        protected void handleResult(int result, String paramDataHelper, String data, int resId) {
            RankingView view = viewRef.get();
            if (view != null) {
                // Success depends only on result being 1. The view is then told to show progress,
                // and no parsed data is passed to it.
                if (result == 1) {
                    view.showRankingProgress();
                } else {
                    // A failure shows a message built from the string resource, or from the raw
                    // data when resId is -1.
                    if (resId != -1) {
                        view.showRankingMessage(view.getContext().getString(resId));
                    } else {
                        view.showRankingMessage(data);
                    }
                }
            }
        }
    }
}
