/*
 * Loads pages of app comments and sends write, modify, delete, reply and like actions for them,
 * reporting back to a SettingsView. execute dispatches on the action in params[0], and most
 * handlers check their own argument count before calling TutuApi, reporting app_error when too few
 * are given. The list handler keeps a page counter across calls, so requests for further pages
 * must go through the same instance. Three callbacks, built by the newListCallback,
 * newCodeCallback and newScoreCallback factories, parse the reply into a CommentState, a code
 * string or a CommentSupport. Each passes its result, or an error, to the view.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.common.bean.AppCommentHelper;
import com.torbetra.app.common.bean.RatingSummary;
import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 查询评论内容和提交评论内容
 */
public class AppCommentRequest extends BaseRequest<CommentState> {
    /**
     * Last comment page asked for by requestCommentList. It is 0 before the first list call and at
     * least 1 afterwards.
     */
    private int pageIndex = 0;
    /**
     * Action keys compared against params[0] in execute. The position of each following argument
     * depends on the action, as read by each handler below.
     */
    public static final String ACTION_COMMENT_LIST = "app_comment_list";
    public static final String ACTION_COMMENT_WRITE = "app_comment_write";
    public static final String ACTION_COMMENT_MODIFY = "app_comment_modify";
    public static final String ACTION_COMMENT_DELETE = "app_comment_delete";
    public static final String ACTION_COMMENT_REPLY = "app_comment_reply";
    public static final String ACTION_COMMENT_SUPPORT = "app_comment_support";

    @Override
    public void execute(CompositeDisposable handle, BaseCallback callback, String... params) {
        if (params.length >= 1) {
            String action = params[0];
            if (StringUtils.isEqual(action, ACTION_COMMENT_LIST)) {
                requestCommentList(handle, callback, params);
            } else if (StringUtils.isEqual(action, ACTION_COMMENT_WRITE)) {
                requestWriteComment(handle, callback, params);
            } else if (StringUtils.isEqual(action, ACTION_COMMENT_REPLY)) {
                requestReplyComment(handle, callback, params);
            } else if (StringUtils.isEqual(action, ACTION_COMMENT_SUPPORT)) {
                // 对所给评论点赞评论不分页
                supportComment(params[1], params[2], params[3], handle, callback);
            } else if (StringUtils.isEqual(action, ACTION_COMMENT_MODIFY)) {
                requestModifyComment(handle, callback, params);
            } else if (StringUtils.isEqual(action, ACTION_COMMENT_DELETE)) {
                requestDeleteComment(handle, callback, params);
            } else callback.reportError(R.string.app_error);
        } else callback.reportError(R.string.app_error);
    }

    /**
     * Called with params[1] to params[3] as the comment id, score id and type, so a support action
     * needs four params in all.
     */
    void supportComment(String id, String score_id, String type, CompositeDisposable handle, BaseCallback callback) {
        TutuApi.getInstance().requestSaveAppCommentSupport(id, score_id, type, handle, callback);
    }

    /**
     * Each factory ties one callback type to the view. The list callback produces a CommentState,
     * the code callback the reply's code string, and the score callback a CommentSupport.
     */
    public BaseCallback newListCallback(final SettingsView v) {
        return new CommentListCallback(v);
    }

    public BaseCallback newCodeCallback(final SettingsView v) {
        return new CommentCodeCallback(v);
    }

    public BaseCallback newScoreCallback(final SettingsView v) {
        return new CommentScoreCallback(v);
    }

    private void requestCommentList(CompositeDisposable handle, BaseCallback callback, String... params) {
        // Needs the action, a restart flag, the app id and the user id, in that order.
        if (params.length < 4) {
            callback.reportError(R.string.app_error);
            return;
        }

        // Retrieve the next comment page from the server
        pageIndex++;
        // The counter moves on before the flag is checked, so a restart flag of "0" overrides it.
        // From 3, any other flag asks for page 4 and "0" asks for page 1. Nothing in this class
        // lowers the counter after a failed load, so the next non-restart call still asks for the
        // page after.
        if (StringUtils.isEqual(params[1], "0")) {
            // from the beginning
            pageIndex = 1;
        }
        // Keeps the page at 1 or more even if the counter went below zero, for example after
        // wrapping past the int maximum.
        pageIndex = Math.max(1, pageIndex);
        String app_id = params[2];
        String user_id = params[3];
        // Pages are fetched twenty comments at a time.
        TutuApi.getInstance().requestAppCommentList(app_id, user_id, pageIndex, 20, handle, callback);
    }

    private void requestWriteComment(CompositeDisposable handle, BaseCallback callback, String... params) {
        // Argument order here is user id, app id, app name, score, user name and device id. The
        // same API call serves modify, which passes params[7] as the id where this passes null.
        if (params.length < 7) {
            callback.reportError(R.string.app_error);
            return;
        }
        String user_id = params[1];
        String app_id = params[2];
        String app_name = params[3];
        String score = params[4];
        String user_name = params[5];
        String device_id = params[6];
        TutuApi.getInstance().requestSaveAppComment(user_id, app_id, app_name, score, user_name, device_id, null, handle, callback);
    }

    private void requestModifyComment(CompositeDisposable handle, BaseCallback callback, String... params) {
        if (params.length < 8) {
            callback.reportError(R.string.app_error);
            return;
        }
        String user_id = params[1];
        String app_id = params[2];
        String app_name = params[3];
        String score = params[4];
        String user_name = params[5];
        String device_id = params[6];
        // The one extra argument over write, passed in the slot where write passes null.
        String id = params[7];
        TutuApi.getInstance().requestSaveAppComment(user_id, app_id, app_name, score, user_name, device_id, id, handle, callback);
    }

    private void requestReplyComment(CompositeDisposable handle, BaseCallback callback, String... params) {
        // Reply puts the text in params[5], which moves user name and device id one place later
        // than in write. It takes the parent comment id from params[8].
        if (params.length < 9) {
            callback.reportError(R.string.app_error);
            return;
        }
        String user_id = params[1];
        String app_id = params[2];
        String app_name = params[3];
        String score = params[4];
        String content = params[5];
        String user_name = params[6];
        String device_id = params[7];
        String parentId = params[8];
        TutuApi.getInstance().requestSaveReplyComment(user_id, app_id, app_name, score, content, user_name, device_id, parentId, handle, callback);
    }

    private void requestDeleteComment(CompositeDisposable handle, BaseCallback callback, String... params) {
        if (params.length < 4) {
            callback.reportError(R.string.app_error);
            return;
        }
        // Delete reads the app id before the user id, the reverse of the write, modify and reply
        // layouts, and reads the comment id third.
        String app_id = params[1];
        String user_id = params[2];
        String comment_id = params[3];
        TutuApi.getInstance().requestDeleteAppComment(app_id, user_id, comment_id, handle, callback);
    }

    class CommentListCallback extends BaseCallback<CommentState> {
        private WeakReference<SettingsView> viewRef;

        public CommentListCallback(final SettingsView view) {
            viewRef = new WeakReference<SettingsView>(view);
        }

        @Override
        public CommentState parseResponse(JSONObject response) {
            return parseCommentList(response);
        }

        public CommentState parseCommentList(JSONObject response) {
            CommentState state = null;
            if (response != null) {
                state = new CommentState();
                // currentPage is stored as the page, and totalPage is stored through setPageSize.
                state.setPage(response.optInt("currentPage"));
                state.setPageSize(response.optInt("totalPage"));
                // dataCount is read as a string and parsed. A missing key gives an empty string,
                // so it and any non-numeric value fall back to 0, while "37" becomes 37.
                String dataCount = response.optString("dataCount");
                try {
                    int totalNumber = Integer.parseInt(dataCount);
                    state.setTotal(totalNumber);
                } catch (Exception e) {
                    state.setTotal(0);
                }
                // 查看用户的评论
                if (response.has("currUserComment")) {
                    JSONObject currentItem = response.optJSONObject("currUserComment");
                    // The user's own comment is only kept when it has a non-empty id, so an object
                    // with an empty or missing id leaves the reply unset.
                    if (currentItem != null && !StringUtils.isEmpty(currentItem.optString("id"))) {
                        AppCommentHelper item = new AppCommentHelper();
                        item.fillFromJson(currentItem);
                        state.setReply(item);
                    }
                }
                // 查看评论详情
                if (response.has("scoreTab")) {
                    // The rating summary is built whenever the key exists, from the object found
                    // under it.
                    JSONObject jsonItem = response.optJSONObject("scoreTab");
                    RatingSummary detail = new RatingSummary();
                    detail.populateFromJson(jsonItem);
                    state.setDetail(detail);
                }
                // 查看评论列表
                JSONArray jsonItems = response.optJSONArray("dataList");
                if (jsonItems != null) {
                    for (int i = 0; i < jsonItems.length(); ++i) {
                        // Entries that are not JSON objects are skipped, so the number of comments
                        // added can be lower than the array length.
                        JSONObject jsonItem = jsonItems.optJSONObject(i);
                        if (jsonItem != null) {
                            AppCommentHelper item = new AppCommentHelper();
                            item.fillFromJson(jsonItem);
                            state.addComment(item);
                        }
                    }
                }
            }
            return state;
        }

        @Override
        protected void deliverResult(int code, CommentState content, String message, int errorStringId) {
            SettingsView view = viewRef.get();
            if (view != null) {
                // Success needs code 1 and a parsed state. For the error, a string resource id
                // other than -1 is preferred over the server message.
                if (code == 1 && content != null) {
                    view.showSettings(content);
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showSettingsError(view.getContext().getString(errorStringId));
                    } else {
                        view.showSettingsError(message);
                    }
                }
            }
        }
    }

    class CommentCodeCallback extends BaseCallback<String> {
        private WeakReference<SettingsView> viewRef;

        public CommentCodeCallback(final SettingsView view) {
            viewRef = new WeakReference<SettingsView>(view);
        }

        @Override
        public String parseResponse(JSONObject response) {
            String code = parseCode(response);
            return code;
        }

        public String parseCode(JSONObject response) {
            // The code is read as a string. When the key is missing, optString returns an empty
            // string.
            return response.optString("code");
        }

        @Override
        protected void deliverResult(int code, String content, String message, int errorStringId) {
            SettingsView view = viewRef.get();
            if (view != null) {
                // Only the result code decides success here, so an empty code string is still
                // shown as a hint. Failures go to the warning display.
                if (code == 1) {
                    view.showSettingsHint(content);
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showSettingsWarning(view.getContext().getString(errorStringId));
                    } else {
                        view.showSettingsWarning(message);
                    }
                }
            }
        }
    }

    class CommentScoreCallback extends BaseCallback<CommentSupport> {
        private WeakReference<SettingsView> viewRef;

        public CommentScoreCallback(final SettingsView view) {
            viewRef = new WeakReference<SettingsView>(view);
        }

        @Override
        public CommentSupport parseResponse(JSONObject response) {
            CommentSupport state = parseScore(response);
            return state;
        }

        public CommentSupport parseScore(JSONObject response) {
            CommentSupport state = null;
            if (response != null) {
                state = new CommentSupport();
                // The whole reply is handed to CommentSupport, so its field layout is read there.
                state.fromJson(response);
            }
            return state;
        }

        @Override
        protected void deliverResult(int code, CommentSupport content, String message, int errorStringId) {
            SettingsView view = viewRef.get();
            if (view != null) {
                // hide progress
                view.hideSettingsProgress();
                // Progress is hidden before the success check, so it goes away on failure too.
                if (code == 1 && content != null) {
                    view.showSettingsExtra(content);
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showSettingsMessage(view.getContext().getString(errorStringId));
                    } else {
                        view.showSettingsMessage(message);
                    }
                }
            }
        }
    }
}
