/*
 * Sends a scan-code login request and shows the returned user info on a FollowView. execute
 * accepts only ACTION_AUTH_TUTU_WEB and reports the generic app error for any other code or an
 * empty parameter list. Parsing and view handling are split: UserAuthCallback only turns the reply
 * into a WechatUserInfo, and the abstract UserAuthViewCallback holds the weak view reference and
 * routes the result to it.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.mvp.view.FollowView;
import com.torbetra.app.user.bean.WechatUserInfo;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class UserAuthLoader extends BaseRequest {

    public static final String ACTION_AUTH_TUTU_WEB = "auth_tutu_web";

    @Override
    public void execute(CompositeDisposable callbackListener, BaseCallback callback, String... params) {
        if (params.length >= 1) {
            String actionCode = params[0];
            if (StringUtils.equals(actionCode, ACTION_AUTH_TUTU_WEB)) {
                // Needs three parameters: the action code and then two values passed in order to
                // requestScanCodeLogin; only the first is checked.
                TutuApi.getInstance().requestScanCodeLogin(params[1], params[2], callbackListener, callback);
            } else {
                callback.onError(R.string.app_error);
            }
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public BaseCallback createCallback(FollowView view) {
        return new UserAuthCallback(view);
    }

    // UserAuth response callback
    class UserAuthCallback extends UserAuthViewCallback {

        public UserAuthCallback(FollowView view) {
            super(view);
        }

        @Override
        public WechatUserInfo parseReturnBody(JSONObject jsonObject) {
            return parseUserAuth(jsonObject);
        }

        /**
         * Returns null only for a null body; otherwise parseLoginResult fills a new
         * WechatUserInfo.
         */
        public WechatUserInfo parseUserAuth(JSONObject jsonObject) {
            WechatUserInfo userAuth = null;
            if (jsonObject != null) {
                userAuth = new WechatUserInfo();
                userAuth.parseLoginResult(jsonObject);
            }
            return userAuth;
        }
    }

    /**
     * Subclasses supply parseReturnBody, and this class supplies the result handling shared by
     * them.
     */
    abstract class UserAuthViewCallback extends BaseCallback<WechatUserInfo> {

        private WeakReference<FollowView> viewRef;

        public UserAuthViewCallback(FollowView view) {
            viewRef = new WeakReference<FollowView>(view);
        }

        @Override
        protected void onResult(int statusCode, WechatUserInfo userAuth,
                                String statusMsg, int statusMsgResId) {
            FollowView view = viewRef.get();
            if (view != null) {
                // Progress is hidden before both outcomes so it never stays up after a failed
                // login.
                view.hideFollowProgress();
                // Success needs status code 1 and parsed user info. On failure, a resource id
                // other than -1 is resolved through the view's context, and -1 shows the raw
                // message.
                if (statusCode == 1 && userAuth != null) {
                    view.showFollowUser(userAuth);
                } else {
                    if (statusMsgResId != -1) {
                        view.showFollowError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showFollowError(statusMsg);
                    }
                }
            }
        }
    }
}
