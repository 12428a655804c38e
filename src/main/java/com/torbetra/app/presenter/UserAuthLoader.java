package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.mvp.view.UserAuthView;
import com.torbetra.app.user.bean.UserAuthBean;
import com.torbetra.common.mvp.base.BaseLoader;
import com.torbetra.common.mvp.base.ResponseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.base.disposables.DisposableGroup;

/**
 * Runs web authorization requests. ACTION_AUTH_TUTU_WEB is the only action code handled.
 */
public class UserAuthLoader extends BaseLoader {

    public static final String ACTION_AUTH_TUTU_WEB = "auth_tutu_web";

    @Override
    public void execute(DisposableGroup callbackListener, ResponseCallback callback, String... params) {
        // params[0] is the action code. For ACTION_AUTH_TUTU_WEB, params[1] and params[2] are
        // passed on to authTutuWeb. Any other code reports app_error.
        if (params.length >= 1) {
            String actionCode = params[0];
            if (StringUtils.equals(actionCode, ACTION_AUTH_TUTU_WEB)) {
                TutuApi.getInstance().authTutuWeb(params[1], params[2], callbackListener, callback);
            } else {
                callback.onError(R.string.app_error);
            }
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public ResponseCallback createCallback(UserAuthView view) {
        return new UserAuthCallback(view);
    }

    // UserAuth response callback
    class UserAuthCallback extends UserAuthViewCallback {

        public UserAuthCallback(UserAuthView view) {
            super(view);
        }

        @Override
        public UserAuthBean parseReturnBody(JSONObject jsonObject) {
            return parseUserAuth(jsonObject);
        }

        /**
         * Fills the bean from the whole body, not from a nested field. A null body gives null and
         * the error path.
         */
        public UserAuthBean parseUserAuth(JSONObject jsonObject) {
            UserAuthBean userAuth = null;
            if (jsonObject != null) {
                userAuth = new UserAuthBean();
                userAuth.fillFromJson(jsonObject);
            }
            return userAuth;
        }
    }

    /**
     * Holds the result handling shared by auth callbacks; subclasses only supply parsing. Loading
     * is hidden before either outcome is shown.
     */
    abstract class UserAuthViewCallback extends ResponseCallback<UserAuthBean> {

        private WeakReference<UserAuthView> viewRef;

        public UserAuthViewCallback(UserAuthView view) {
            viewRef = new WeakReference<UserAuthView>(view);
        }

        @Override
        protected void onResult(int statusCode, UserAuthBean userAuth,
                                String statusMsg, int statusMsgResId) {
            UserAuthView view = viewRef.get();
            if (view != null) {
                view.hideLoading();
                if (statusCode == 1 && userAuth != null) {
                    view.onAuthSuccess(userAuth);
                } else {
                    if (statusMsgResId != -1) {
                        view.onAuthError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.onAuthError(statusMsg);
                    }
                }
            }
        }
    }
}
