/*
 * Asks the server whether the signed-in account has an email and a phone bound, and shows the
 * answer on a CommentView. execute ignores its params and passes the disposable handle and the
 * callback straight to TutuApi. The callback from newCallback turns the JSON reply into a
 * FlagState and hands it to the view, or shows an error instead.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.model.FlagState;
import com.torbetra.app.mvp.view.CommentView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Description: 用户信息/查询用户绑定状态Request
 */
public class AccountBindStatusRequest extends BaseRequest<FlagState> {

    @Override
    public void execute(CompositeDisposable handle, BaseCallback callback, String... params) {
        TutuApi.getInstance().requestCheckBindEmailOrPhone(handle, callback);
    }

    public BindStatusCallback newCallback(final CommentView v) {
        return new BindStatusCallback(v);
    }

    public class BindStatusCallback extends BaseCallback<FlagState> {
        private WeakReference<CommentView> viewRef;

        public BindStatusCallback(final CommentView view) {
            viewRef = new WeakReference<CommentView>(view);
        }

        @Override
        public FlagState parseResponse(JSONObject response) {
            return parseBindStatus(response);
        }

        public FlagState parseBindStatus(JSONObject response) {
            FlagState state = new FlagState();
            // The email flag lands in the visible slot and the phone flag in enabled. optBoolean
            // gives false for a missing key, so an empty reply reads as nothing bound.
            state.setVisible(response.optBoolean("bind_email"));
            state.setEnabled(response.optBoolean("bind_phone"));
            return state;
        }

        @Override
        protected void deliverResult(int code, FlagState content, String message, int errorStringId) {
            // The view is only weakly held, so once the screen has been collected the result is
            // dropped and progress is left alone.
            CommentView view = viewRef.get();
            if (view != null) {
                view.hideCommentProgress();
                // Success needs both code 1 and a parsed state. On failure, a string resource id
                // other than -1 is preferred over the server message.
                if (code == 1 && content != null) {
                    view.showComments(content);
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showCommentError(view.getContext().getString(errorStringId));
                    } else {
                        view.showCommentError(message);
                    }
                }
            }
        }
    }
}
