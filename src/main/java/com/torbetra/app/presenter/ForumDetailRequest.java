/*
 * Sends three kinds of forum calls, chosen by params[0]: a post detail load, a post list load and
 * a support submission. It also supplies three callbacks that parse replies and drive a
 * ForumDetailView. request dispatches on the type constants. Only the detail branch moves the
 * public page counter, and ForumPostCallback steps it back on failure. Each callback holds the
 * view weakly and reports either the parsed object or an error string.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.log.Logger;
import com.welvelor.app.frame.R;
import com.torbetra.app.common.bean.ForumTopicBean;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.HeaderItemList;
import com.torbetra.app.mvp.view.ForumDetailView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ForumDetailRequest extends BaseRequest {
    public static final String DETAIL_TYPE = "forum_detail";
    public static final String SUPPORT_TYPE = "forum_support";
    public static final String POST_TYPE = "forum_post";

    /**
     * Page counter. It is public, so code outside this class can read or set it.
     */
    public int page;



    /**
     * params[0] 为请求类型
     * forum_detail 时 params[1] 为 "0" 则页码重置为 1
     */
    @Override
    public void request(CompositeDisposable okgo, BaseCallback callback,
                  String... params) {

        // At least two values are needed before any branch runs. The branches then read further
        // positions, up to params[5] for a post load.
        if (params.length >= 2) {
            String type = params[0];


            if (StringUtils.isEqual(type, DETAIL_TYPE)) {
                // The counter is advanced before the reset check. From 2 it becomes 3, or 1 on
                // reset.
                page++;

                String requestType = params[1];
                if (StringUtils.isEqual(requestType, "0")) {
                    page = 1;
                }
                // The counter is not passed to this call; only params[2] and params[3] are sent.
                TutuApi.getInstance().requestPostInfoDetail(params[2],params[3], okgo, callback);
            } else if(StringUtils.isEqual(type, POST_TYPE)){


                loadPost(okgo, callback, params);

            }
            else if (StringUtils.isEqual(type, SUPPORT_TYPE))
            {
                loadSupport(okgo, callback, params);
            }
            else
            {
                // An unknown type fails through the callback with the generic app error and makes
                // no network call.
                callback.onError(R.string.app_error);
            }
        }
        else
        {
            callback.onError(R.string.app_error);
        }
    }

    /**
     * tid, sa, appId and content come from params[1] to params[4], in that order, and are passed
     * through unchanged.
     */
    private void loadSupport(CompositeDisposable okgo, BaseCallback callback, String... params) {
        String tid = params[1];
        String sa = params[2];
        String appId = params[3];
        String content = params[4];
        TutuApi.getInstance().requestSavePostSupport(tid, sa, appId, content, okgo, callback);

    }

    /**
     * params[1] to params[5] map onto tid, result, pageSize, pid and state. pageSize stays text
     * and is not parsed here.
     */
    private void loadPost(CompositeDisposable okgo, BaseCallback callback, String... params)
    {

        String tid = params[1];
        String result = params[2];
        String pageSize = params[3];
        String pid = params[4];

        String state = params[5];
        TutuApi.getInstance().requestForumPost(tid, result, pageSize, pid, state, okgo, callback);
    }




    /**
     * Each factory returns a new callback that keeps only a weak reference to the view.
     */
    public BaseCallback createDetailCallback(ForumDetailView view) {
        return new ForumDetailCallback(view);
    }

    public BaseCallback createSupportCallback(ForumDetailView view)
    {
        return new ForumSupportCallback(view);
    }

    public BaseCallback createPostCallback(ForumDetailView view)
    {
        return new ForumPostCallback(view);
    }

    class ForumDetailCallback extends BaseCallback {
        private WeakReference<ForumDetailView> viewRef;



        public ForumDetailCallback(ForumDetailView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Logs the raw reply at error level. Returns null for a null reply, or a CommentSupport
         * filled from the whole object.
         */
        public CommentSupport parseDetail(JSONObject json) {
            CommentSupport item = null;

            Logger.error(String.valueOf(json));
            if (json != null) {
                item = new CommentSupport();
                item.fromJson(json);
            }

            return item;
        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code) {
            deliverDetail(resultCode, (CommentSupport) result, message, result_error_code);
        }

        protected void deliverDetail(int resultCode, CommentSupport result, String message, int result_error_code) {
            ForumDetailView view = viewRef.get();
            if (view != null) {
                // The support progress is hidden before the outcome is checked, so it is hidden on
                // both success and error.
                view.hideSupportProgress();
                // Success needs code 1 and a non-null parsed result.
                if (resultCode == 1 && result != null) {
                    view.showForumPostResult(result);
                } else {

                    if (result_error_code != -1)
                    {

                        // A code other than -1 is a string resource id. With -1 the server message
                        // below is shown.
                        view.showSupportError(view.getContext().getString(result_error_code));
                    }
                    else
                    {
                        view.showSupportError(message);
                    }
                }

            }

        }

        @Override
        public Object parseData(JSONObject json) {
            return parseDetail(json);
        }
    }

    class ForumSupportCallback extends BaseCallback {
        private WeakReference<ForumDetailView> viewRef;



        public ForumSupportCallback(ForumDetailView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Ignores the reply body and returns true, so any reply parsed here yields a non-null
         * result.
         */
        public Boolean parseSupport(JSONObject json) {

            return new Boolean(true);
        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code) {
            deliverSupport(resultCode, (Boolean) result, message, result_error_code);
        }

        protected void deliverSupport(int resultCode, Boolean result, String message, int result_error_code) {
            ForumDetailView view = viewRef.get();
            if (view != null) {
                // onPostSuccess is called for each reply that reaches a live view, before the
                // result code is checked. The post progress is hidden only when the code is 1.
                view.onPostSuccess();
                if (resultCode == 1) {
                    view.hidePostProgress();
                }
                else {
                    if (result_error_code != -1)
                    {
                        // A code other than -1 is resolved as a string resource; -1 shows the
                        // server message.
                        view.showPostError(view.getContext().getString(result_error_code));
                    }
                    else
                    {
                            view.showPostError(message);

                    }

                }

            }

        }

        @Override
        public Object parseData(JSONObject json) {
            return parseSupport(json);
        }
    }


    class ForumPostCallback extends BaseCallback
    {
        private WeakReference<ForumDetailView> viewRef;

        public ForumPostCallback(ForumDetailView view)
        {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Builds a HeaderItemList whose header combines relateAppInfo and postInfo. App info is
         * filled first, but the header is attached only when postInfo is present, so without
         * postInfo the list has no header.
         */
        public HeaderItemList parsePost(JSONObject json) {
            HeaderItemList item = null;

            if (json != null) {
                item = new HeaderItemList();

                ForumTopicBean header = new ForumTopicBean();
                JSONObject appJson = json.optJSONObject("relateAppInfo");
                if (appJson != null) {
                    header.fillAppInfo(appJson);
                }

                JSONObject postJson = json.optJSONObject("postInfo");
                if (postJson != null) {
                    header.fillFromJson(postJson);
                    item.setHeader(header);
                }

            }

            return item;

        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code) {
            deliverPost(resultCode, (HeaderItemList) result, message, result_error_code);
        }

        protected void deliverPost(int resultCode, HeaderItemList result, String message, int result_error_code) {
            ForumDetailView view = viewRef.get();
            if (view != null) {
                view.hideForumDetailProgress();
                // Success needs code 1 and a non-null list.
                if (resultCode == 1 && result != null) {
                    view.showForumDetail(result);
                } else {
                    //recover page
                    page = page - 1;
                    // Steps the counter back with a floor of 1. A failure at page 3 leaves 2; a
                    // failure at page 1 stays at 1.
                    page = Math.max(page, 1);

                    //error message
                    if (result_error_code != -1) {
                        // A code other than -1 is a string resource id; -1 falls through to the
                        // server message.
                        view.showForumDetailError(view.getContext().getString(result_error_code));
                    } else {
                        view.showForumDetailError(message);
                    }
                }

            }
        }

        @Override
        public Object parseData(JSONObject json)
        {
            return parsePost(json);
        }
    }
}
