/*
 * Handles forum comment operations through one request() entry point keyed by params[0]: the paged
 * comment list, support, new reply and second-level reply. Each action forwards to a TutuApi call.
 * Only the list action pages, by advancing pageIndex, which the list callback steps back after a
 * failure. The create*Callback methods build weakly held callbacks for a ForumView; each parses
 * the reply and calls the matching show method on the view.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.log.Logger;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.ForumCommentHelper;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.ScoredCommentList;
import com.torbetra.app.mvp.view.ForumView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class ForumCommentRequest extends BaseRequest {

    public static final String LIST_ACTION = "forum_comment_list";
    public static final String SUPPORT_ACTION = "forum_comment_support";
    public static final String SUBMIT_ACTION = "forum_comment_submit";
    public static final String REPLY_ACTION = "forum_comment_reply";

    /**
     * Page of the comment list last requested, shared with ForumCommentListCallback.
     */
    private int pageIndex;

    public void request(CompositeDisposable tag, BaseCallback callback, String... params) {
        // Unlike FeedbackRequest, an unknown action reports the generic error instead of being
        // ignored. Each action still indexes beyond params[0] without a length check: list up to
        // params[2], support params[3], submit params[2] and reply params[4].
        if (params.length >= 1) {
            String action = params[0];
            if (StringUtils.equals(action, LIST_ACTION)) {
                requestCommentList(tag, callback, params);
            } else if (StringUtils.equals(action, SUPPORT_ACTION)) {
                requestCommentSupport(tag, callback, params);
            } else if (StringUtils.equals(action, SUBMIT_ACTION)) {
                requestCommentSubmit(tag, callback, params);
            } else if (StringUtils.equals(action, REPLY_ACTION)) {
                requestCommentReply(tag, callback, params);
            } else {
                callback.onError(R.string.app_error);
            }
        } else {
            callback.onError(R.string.app_error);
        }
    }

    private void requestCommentSubmit(CompositeDisposable tag, BaseCallback callback, String... params) {
        // Expects the user name in params[1] and the content in params[2]; TutuApi takes them in
        // the reverse order.
        String userName = params[1];
        String content = params[2];
        TutuApi.getInstance().requestSavePostReply(content, userName, tag, callback);
    }

    void requestCommentReply(CompositeDisposable tag, BaseCallback callback, String... params) {
        // Reads the comment id, user name, content and app id from params[1] to params[4]. The API
        // receives the user name first and the comment id second.
        String commentId = params[1];
        String userName = params[2];
        String content = params[3];
        String appId = params[4];
        TutuApi.getInstance().requestSavePostSecondReply(userName, commentId, content, appId, tag, callback);
    }

    private void requestCommentSupport(CompositeDisposable tag, BaseCallback callback, String... params) {
        // params[1] to params[3] are the comment id, topic id and user name, passed in that order.
        String commentId = params[1];
        String topicId = params[2];
        String userName = params[3];
        TutuApi.getInstance().requestSavePostReplySupport(commentId, topicId, userName, tag, callback);
    }

    private void requestCommentList(CompositeDisposable tag, BaseCallback callback, String... params) {
        // params[1] is the restart flag and params[2] the source id, and no page size is sent. For
        // example, "0" gives page 1, then "1" gives page 2.
        pageIndex++;
        // "0" restarts paging from the first page
        if (StringUtils.equals(params[1], "0")) {
            pageIndex = 1;
        }
        String sourceId = params[2];
        TutuApi.getInstance().requestPostReplyList(pageIndex, sourceId, tag, callback);
    }

    public BaseCallback createSupportCallback(ForumView targetView) {
        return new ForumCommentSupportCallback(targetView);
    }

    public BaseCallback createListCallback(ForumView targetView) {
        return new ForumCommentListCallback(targetView);
    }

    public BaseCallback createSubmitCallback(ForumView targetView) {
        return new ForumCommentSubmitCallback(targetView);
    }

    class ForumCommentListCallback extends BaseCallback<ScoredCommentList> {
        private WeakReference<ForumView> viewRef;

        public ForumCommentListCallback(ForumView view) {
            viewRef = new WeakReference<ForumView>(view);
        }

        /**
         * Returns null for a null response. A missing currentPage defaults to 1, the score is set
         * to the constant 20, and null dataList entries are skipped.
         */
        public ScoredCommentList parseResponse(JSONObject response) {
            ScoredCommentList list = null;
            if (response != null) {
                list = new ScoredCommentList();
                list.setPageIndex(response.optInt("currentPage", 1));
                list.setScore(20);
                JSONArray array = response.optJSONArray("dataList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject one = array.optJSONObject(i);
                        if (one != null) {
                            ForumCommentHelper item = new ForumCommentHelper();
                            item.fillFromJson(one);
                            list.addCommentItem(item);
                        }
                    }
                }
            }
            return list;
        }

        @Override
        protected void handleResult(int result, ScoredCommentList paramDataHelper, String data, int resId) {
            ForumView view = viewRef.get();
            if (view != null) {
                // On failure from page 2, the counter drops to 1, and the next non-restart list
                // call asks for page 2 again.
                if (result == 1 && paramDataHelper != null) {
                    view.showForumList(paramDataHelper);
                } else {
                    // Steps back to the page that failed so a retry refetches it. It never goes
                    // below 0.
                    pageIndex = Math.max(0, --pageIndex);
                    // A resId of -1 means there is no string resource, so the raw data text is
                    // shown.
                    if (resId != -1) {
                        view.showForumError(view.getContext().getString(resId));
                    } else {
                        view.showForumError(data);
                    }
                }
            }
        }
    }

    class ForumCommentSupportCallback extends BaseCallback<Boolean> {
        private WeakReference<ForumView> viewRef;

        public ForumCommentSupportCallback(ForumView view) {
            viewRef = new WeakReference<ForumView>(view);
        }

        /**
         * Ignores the reply content and always yields true, so success in handleResult turns on
         * result being 1 and the parsed value arriving.
         */
        public Boolean parseResponse(JSONObject response) {
            Logger.error(response.toString());
            return new Boolean(true);
        }

        @Override
        protected void handleResult(int result, Boolean paramDataHelper, String data, int resId) {
            ForumView view = viewRef.get();
            if (view != null) {
                // Called before the outcome is checked, so it runs on success and on failure
                // alike.
                view.showForumRetry();
                if (result == 1 && paramDataHelper != null && paramDataHelper.booleanValue()) {
                    view.showForumProgress();
                } else {
                    if (resId != -1) {
                        view.showForumMessage(view.getContext().getString(resId));
                    } else {
                        view.showForumMessage(data);
                    }
                }
            }
        }
    }

    class ForumCommentSubmitCallback extends BaseCallback<CommentSupport> {
        private WeakReference<ForumView> viewRef;

        public ForumCommentSubmitCallback(ForumView view) {
            viewRef = new WeakReference<ForumView>(view);
        }

        /**
         * Returns null for a null response; otherwise the CommentSupport fills itself from the
         * whole reply object.
         */
        public CommentSupport parseResponse(JSONObject response) {
            CommentSupport support = null;
            if (response != null) {
                support = new CommentSupport();
                support.fromJson(response);
            }
            return support;
        }

        @Override
        protected void handleResult(int result, CommentSupport paramDataHelper, String data, int resId) {
            ForumView view = viewRef.get();
            if (view != null) {
                // As in the support callback, this runs before the outcome is checked.
                view.showForumRetry();
                if (result == 1 && paramDataHelper != null) {
                    // On success the parsed CommentSupport goes to showForumExtra. Failures show a
                    // warning, taken from the string resource or from the raw data when resId is
                    // -1.
                    view.showForumExtra(paramDataHelper);
                } else {
                    if (resId != -1) {
                        view.showForumWarning(view.getContext().getString(resId));
                    } else {
                        view.showForumWarning(data);
                    }
                }
            }
        }
    }

}
