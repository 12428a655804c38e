/*
 * Sends favourite ("collect") actions for apps, forum threads and specials, and loads the user's
 * favourite lists of each kind. execute switches on the action code in the first parameter and
 * calls one request method, which hands its values and the caller's callback to TutuApi. Every
 * list kind and CollectListCallback share the single pageIndex counter: list calls advance it or
 * reset it to 1, and a failed list reply steps it back. The three callback types turn replies into
 * a favourite-status string, an IndexedItemList or a plain success signal for a CategoryView.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.model.IndexedItemList;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class CollectLoader extends BaseRequest {

    /**
     * These codes are compared with the first parameter in execute; any other code gets the
     * generic app error.
     */
    public static final String ACTION_COLLECT_APP = "collect_app";
    public static final String ACTION_COLLECT_THREAD = "collect_thread";
    public static final String ACTION_COLLECT_SPECIAL = "collect_special";
    public static final String ACTION_COLLECT_THREAD_LIST = "collect_thread_list";
    public static final String ACTION_COLLECT_APP_LIST = "collect_app_list";
    public static final String ACTION_COLLECT_SPECIAL_LIST = "collect_special_list";
    public static final String ACTION_SYNS_SPECIAL = "syns_special";

    /**
     * One counter for all list kinds. Switching kinds without a "0" reset carries on from the
     * other list's page; after two app pages, a thread list call without a reset asks for page 3.
     */
    private int pageIndex;

    @Override
    public void execute(CompositeDisposable callbackListener, BaseCallback callback,
                        String... params) {
        // Only the first parameter is checked. Each action then reads fixed positions: collecting
        // a special needs four values, a thread five, an app three, and the list actions need the
        // reset flag second.
        if (params.length >= 1) {
            String actionCode = params[0];
            if (StringUtils.equals(actionCode, ACTION_COLLECT_SPECIAL)) {
                collectSpecial(params[1], params[2], params[3],
                        callbackListener, callback);
            } else if (StringUtils.equals(ACTION_COLLECT_SPECIAL_LIST, actionCode)) {
                // Advance, then reset: a second parameter of "0" forces page 1, and otherwise the
                // page is one past the last request.
                pageIndex += 1;
                pageIndex = StringUtils.equals(params[1], "0") ? 1 : pageIndex;
                loadCollectedSpecials(params[2], callbackListener, callback);
            } else if (StringUtils.equals(ACTION_SYNS_SPECIAL, actionCode)) {
                // The callback is cast to ApiResponseHandler here and for the thread list. For
                // these two actions the caller must pass that type, or the cast throws
                // ClassCastException.
                syncCollectedSpecials(callbackListener, (ApiResponseHandler) callback);
            } else if (StringUtils.equals(ACTION_COLLECT_APP, actionCode)) {
                collectApp(params[1], params[2],
                        callbackListener, callback);
            } else if (StringUtils.equals(ACTION_COLLECT_THREAD, actionCode)) {
                collectThread(params[1], params[2], params[3], params[4],
                        callbackListener, callback);
            } else if (StringUtils.equals(ACTION_COLLECT_APP_LIST, actionCode)) {
                pageIndex += 1;
                pageIndex = StringUtils.equals(params[1], "0") ? 1 : pageIndex;
                loadCollectedApps(callbackListener, callback);
            } else if (StringUtils.equals(ACTION_COLLECT_THREAD_LIST, actionCode)) {
                // Unlike the app and special lists, the thread list advances and resets pageIndex
                // inside loadCollectedThreads, reading the reset flag from the second parameter
                // there.
                loadCollectedThreads(callbackListener, (ApiResponseHandler) callback, params);
            } else {
                callback.onError(R.string.app_error);
            }
        } else {
            callback.onError(R.string.app_error);
        }
    }

    /**
     * Moves the shared pageIndex itself, so a direct call also changes the page later app and
     * special lists continue from. "0" in the second parameter restarts at page 1, and pages hold
     * 20 posts.
     */
    public void loadCollectedThreads(CompositeDisposable callbackListener, ApiResponseHandler callback, String... params) {
        this.pageIndex++;
        this.pageIndex = StringUtils.equals(params[1], "0") ? 1 : pageIndex;
        TutuApi.getInstance().requestUserFavoritePosts(pageIndex, 20, callbackListener, callback);
    }

    /**
     * Takes no parameters and does not touch pageIndex.
     */
    public void syncCollectedSpecials(CompositeDisposable callbackListener, ApiResponseHandler callback) {
        TutuApi.getInstance().requestSyncFavoriteSpecials(callbackListener, callback);
    }

    /**
     * App collect action
     */
    public void collectApp(String appId, String status, CompositeDisposable callbackListener,
                           BaseCallback callback) {
        TutuApi.getInstance().requestSaveFavoriteApp(appId, status, callbackListener, callback);
    }

    /**
     * Thread collect action
     */
    public void collectThread(String threadId, String forumId, String appId, String status,
                              CompositeDisposable callbackListener, BaseCallback callback) {
        TutuApi.getInstance().requestSaveFavoritePost(threadId, forumId, appId, status, callbackListener, callback);
    }

    /**
     * Special collect action
     */
    public void collectSpecial(String specId, String appId, String templateId,
                               CompositeDisposable callbackListener, BaseCallback callback) {
        // an empty first id switches the collection off
        String status = StringUtils.isEmpty(specId) ? "off" : "on";
        TutuApi.getInstance().requestSaveFavoriteSpecial(specId, appId, templateId, status,
                callbackListener, callback);
    }

    /**
     * The status sent is "off" when the template id is empty and "on" otherwise. The page is the
     * current pageIndex, so execute must have advanced or reset it first.
     */
    public void loadCollectedSpecials(String templateId, CompositeDisposable callbackListener,
                                      BaseCallback callback) {
        String status = StringUtils.isEmpty(templateId) ? "off" : "on";
        TutuApi.getInstance().requestUserFavoriteSpecials(pageIndex, 20, templateId, status,
                callbackListener, callback);
    }

    /**
     * Requests 20 favourites at the current pageIndex, which execute sets before calling this.
     */
    public void loadCollectedApps(CompositeDisposable callbackListener, BaseCallback callback) {
        TutuApi.getInstance().requestUserFavoriteList(pageIndex, 20,
                callbackListener, callback);
    }

    /**
     * Returns CollectActionCallback, which only signals success; the list-parsing callback comes
     * from createCollectActionCallback.
     */
    public BaseCallback createCollectListCallback(CategoryView view) {
        return new CollectActionCallback(view);
    }

    public BaseCallback createFavoriteCallback(CategoryView view) {
        return new FavoriteStatusCallback(view);
    }

    /**
     * Returns CollectListCallback, the callback that parses favourite lists and steps pageIndex
     * back on failure.
     */
    public BaseCallback createCollectActionCallback(CategoryView view) {
        return new CollectListCallback(view);
    }

    // Favorite status callback
    public class FavoriteStatusCallback extends BaseCallback<String> {

        private WeakReference<CategoryView> viewRef;

        public FavoriteStatusCallback(CategoryView view) {
            viewRef = new WeakReference<CategoryView>(view);
        }

        @Override
        public String parseReturnBody(JSONObject jsonObject) {
            return parseFavoriteStatus(jsonObject);
        }

        /**
         * Returns null for a null body; otherwise returns the "is_favorite" value, which optString
         * turns into an empty string when the key is missing.
         */
        public String parseFavoriteStatus(JSONObject jsonObject) {
            String favoriteStatus = null;
            if (jsonObject != null) {
                favoriteStatus = jsonObject.optString("is_favorite");
            }
            return favoriteStatus;
        }

        @Override
        protected void onResult(int statusCode, String favoriteStatus,
                                String statusMsg, int statusMsgResId) {
            CategoryView view = viewRef.get();
            if (view != null) {
                // Success needs status code 1 and a non-empty status string; an empty
                // "is_favorite" is reported through the error path with the reply's message.
                if (statusCode == 1 && !StringUtils.isEmpty(favoriteStatus)) {
                    view.showCategoryMessage(favoriteStatus);
                } else {
                    if (statusMsgResId != -1) {
                        view.showCategoryError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showCategoryError(statusMsg);
                    }
                }
            }
        }
    }

    // Collect list response callback
    public class CollectListCallback extends BaseCallback<IndexedItemList> {

        private WeakReference<CategoryView> viewRef;

        public CollectListCallback(CategoryView view) {
            viewRef = new WeakReference<CategoryView>(view);
        }

        @Override
        public IndexedItemList parseReturnBody(
                JSONObject jsonObject) {

            return parseCollectList(jsonObject);
        }

        /**
         * Returns null only for a null body. Paging comes from "currentPage" and "dataCount", and
         * "listType" picks one parser for every entry in the reply.
         */
        public IndexedItemList parseCollectList(JSONObject jsonObject) {
            IndexedItemList itemList = null;
            if (jsonObject != null) {
                itemList = new IndexedItemList();
                itemList.setPageIndex(jsonObject.optInt("currentPage"));
                itemList.setTotal(jsonObject.optInt("dataCount"));
                String listType = jsonObject.optString("listType");

                JSONArray actionArray = jsonObject.optJSONArray("dataList");
                if (actionArray != null) {
                    for (int i = 0; i < actionArray.length(); ++i) {
                        JSONObject actionJson = actionArray.optJSONObject(i);
                        if (actionJson != null) {
                            // "special", "app" and "forum" select the matching fromJson; any other
                            // list type passes null to addSubItem once for each object entry.
                            itemList.addSubItem(StringUtils.equals(listType, "special") ? SpecialInfoHelper.fromJson(actionJson)
                                    : StringUtils.equals(listType, "app") ? ListAppBean.fromJson(actionJson)
                                    : StringUtils.equals(listType, "forum") ? ForumPostBean.fromJson(actionJson) : null);
                        }
                    }
                }
            }
            return itemList;
        }

        @Override
        protected void onResult(int statusCode, IndexedItemList itemList,
                                String statusMsg, int statusMsgResId) {
            CategoryView view = viewRef.get();
            if (view != null) {
                if (statusCode == 1 && itemList != null) {
                    view.showCategories(itemList);
                } else {
                    // Steps the shared counter back, but never below 1. If page 3 fails, it goes
                    // to 2, and the next call asks for page 3 again. If page 1 fails, it stays 1,
                    // so the next call without a reset asks for page 2.
                    pageIndex = Math.max(--pageIndex, 1);
                    if (statusMsgResId != -1) {
                        view.showCategoryWarning(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showCategoryWarning(statusMsg);
                    }
                }
            }
        }
    }

    // CollectActionCallback response callback
    public class CollectActionCallback extends BaseCallback<String> {

        private WeakReference<CategoryView> viewRef;

        public CollectActionCallback(CategoryView view) {
            viewRef = new WeakReference<CategoryView>(view);
        }

        @Override
        public String parseReturnBody(JSONObject jsonObject) {

            return parseCollectAction(jsonObject);
        }

        /**
         * Ignores the body and returns an empty string for every reply, since onResult decides
         * only by status code.
         */
        public String parseCollectAction(JSONObject jsonObject) {
            return "";
        }

        @Override
        protected void onResult(int statusCode, String favoriteStatus,
                                String statusMsg, int statusMsgResId) {
            CategoryView view = viewRef.get();
            if (view != null) {
                // Any reply with status code 1 counts as success, whatever the parsed string
                // holds; failures go to the view as a hint, not an error.
                if (statusCode == 1) {
                    view.onCategoryRetry();
                } else {
                    if (statusMsgResId != -1) {
                        view.showCategoryHint(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showCategoryHint(statusMsg);
                    }
                }
            }
        }
    }
}
