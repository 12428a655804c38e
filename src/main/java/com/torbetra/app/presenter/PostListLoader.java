/*
 * Loads pages of forum posts for a plate, together with an optional app header and pinned posts,
 * and shows them on a FavoriteView. execute and PostListCallback share pageIndex. execute advances
 * it, resets it to 1 on "0" and keeps it at least 1 before requesting. The callback steps it back
 * on failure, so a retry asks for the same page. The reply is parsed into one ThreadListState,
 * which holds the header, the regular posts and the pinned posts.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.common.bean.ForumHotStickItem;
import com.torbetra.app.model.ThreadListState;
import com.torbetra.app.mvp.view.FavoriteView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class PostListLoader extends BaseRequest {

    /**
     * Last page requested; it starts at 0, so the first call asks for page 1 even without a reset.
     */
    private int pageIndex;

    @Override
    public void execute(CompositeDisposable callbackListener, BaseCallback callback, String... params) {
        if (params.length >= 2) {
            // After pages 1 and 2, a first parameter of "0" asks for page 1 and any other value
            // asks for page 3.
            ++pageIndex;
            pageIndex = StringUtils.equals(params[0], "0") ? 1 : pageIndex;
            String plateId = params[1];
            // Keeps the request at page 1 or higher whatever the counter holds.
            pageIndex = Math.max(1, pageIndex);
            // No page size is passed here; the request takes only the page and the plate id.
            TutuApi.getInstance().requestForumHotAppHome(pageIndex, plateId, callbackListener, callback);
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public BaseCallback createCallback(FavoriteView view) {
        return new PostListCallback(view);
    }

    // PostPage response callback
    class PostListCallback extends BaseCallback<ThreadListState> {

        private WeakReference<FavoriteView> viewRef;

        public PostListCallback(FavoriteView view) {
            viewRef = new WeakReference<FavoriteView>(view);
        }

        @Override
        public ThreadListState parseReturnBody(JSONObject jsonObject) {
            return parsePostList(jsonObject);
        }

        /**
         * Returns null only for a null body; the page comes from "currentPage" and the total page
         * count from "pageSize".
         */
        public ThreadListState parsePostList(JSONObject jsonObject) {
            ThreadListState threadListState = null;
            if (jsonObject != null) {
                threadListState = new ThreadListState();
                threadListState.setPage(jsonObject.optInt("currentPage"));
                threadListState.setTotalPages(jsonObject.optInt("pageSize"));

                // app summary
                JSONObject relateAppInfo = jsonObject.optJSONObject("relateAppInfo");
                // The header is set only when "relateAppInfo" is an object; otherwise the state
                // keeps no header.
                if (relateAppInfo != null) {
                    HotAppForumItemHelper hafi = new HotAppForumItemHelper();
                    hafi.fillFromJson(relateAppInfo);
                    threadListState.setHeader(hafi);
                }
                // Normal Thread array
                JSONArray ntArray = jsonObject.optJSONArray("postlist");
                // Regular posts go in through addItem, while the pinned posts below go in through
                // addPost, so the two kinds stay apart.
                if (ntArray != null) {
                    for (int i = 0; i < ntArray.length(); ++i) {
                        JSONObject ntJson = ntArray.optJSONObject(i);
                        if (ntJson != null) {
                            ForumPostBean threadInfo = new ForumPostBean();
                            threadInfo.populate(ntJson);
                            threadListState.addItem(threadInfo);
                        }
                    }
                }
                // Stick Thread array
                JSONArray tattArray = jsonObject.optJSONArray("topPostlist");
                if (tattArray != null) {
                    for (int i = 0; i < tattArray.length(); ++i) {
                        JSONObject stJson = tattArray.optJSONObject(i);
                        if (stJson != null) {
                            ForumHotStickItem stickThreadInfo = new ForumHotStickItem();
                            stickThreadInfo.populate(stJson);
                            threadListState.addPost(stickThreadInfo);
                        }
                    }
                }
            }
            return threadListState;
        }

        @Override
        protected void onResult(int statusCode, ThreadListState postPage, String statusMsg, int statusMsgResId) {
            FavoriteView view = viewRef.get();
            if (view != null) {
                // Progress is hidden before both outcomes so a failed page does not leave it
                // running.
                view.hideFavoriteProgress();
                if (statusCode == 1 && postPage != null) {
                    view.showFavorites(postPage);
                } else {
                    // Steps the counter back but never below 1. If page 4 fails, it goes to 3, and
                    // the next call asks for page 4 again.
                    pageIndex = Math.max(--pageIndex, 1);
                    if (statusMsgResId != -1) {
                        view.showFavoriteError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showFavoriteError(statusMsg);
                    }
                }
            }
        }
    }
}
