/*
 * Logs a user in through one of two login calls, or logs them out, and reports the outcome to a
 * UserInfoView. execute picks the call from the action string in params[0]. newLoginCallback and
 * newLogoutCallback build the matching callbacks, which hold the view weakly; when it is still
 * alive they hide its progress before showing either the result or an error. A successful login
 * shows a UserAccountHolder filled from the reply, while a successful logout calls the view's
 * onUserEmpty.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Description: 用户信息Request
 */
public class AccountRequest extends BaseRequest<UserAccountHolder> {

    /**
     * Action keys expected in params[0]. Both login actions read an account name and a password
     * from params[1] and params[2], and logout reads a token from params[1].
     */
    public static final String ACTION_LOGIN_TUTU_ACCOUNT = "login_tutu_account";
    public static final String ACTION_LOGIN_MULTIPLE_ACCOUNT = "login_multiple_account";
    public static final String ACTION_LOGOUT = "logout";

    @Override
    public void execute(CompositeDisposable handle, BaseCallback callback, String... params) {
        // Only an empty params array reports app_error. An action that matches none of the three
        // keys makes no call and reports nothing.
        if (params.length >= 1) {
            String action = params[0];
            if (StringUtils.isEqual(action, ACTION_LOGIN_TUTU_ACCOUNT)) {
                // 请求账号登陆
                loginTutuAccount(params[1], params[2], handle, callback);
            } else if (StringUtils.isEqual(action, ACTION_LOGIN_MULTIPLE_ACCOUNT)) {
                // 请求账号登陆
                loginMultipleAccount(params[1], params[2], handle, callback);
            } else if (StringUtils.isEqual(action, ACTION_LOGOUT)) {
                // 注销
                logoutAccount(params[1], handle, callback);
            }
        } else callback.reportError(R.string.app_error);
    }

    /**
     * The multiple-account and Tutu logins take the same two strings and differ only in the
     * TutuApi call they make.
     */
    void loginMultipleAccount(String assccount, String password, CompositeDisposable handle, BaseCallback callback) {
        TutuApi.getInstance().requestMultipleLogin(assccount, password, handle, callback);
    }

    void loginTutuAccount(String userName, String password, CompositeDisposable handle, BaseCallback callback) {
        TutuApi.getInstance().requestAccountLogin(userName, password, handle, callback);
    }

    void logoutAccount(String token, CompositeDisposable handle, BaseCallback callback) {
        TutuApi.getInstance().requestLogout(token, handle, callback);
    }

    public BaseCallback newLoginCallback(final UserInfoView view) {
        return new AccountLoginCallback(view);
    }

    public BaseCallback newLogoutCallback(final UserInfoView view) {
        return new AccountLogoutCallback(view);
    }

    class AccountLoginCallback extends BaseCallback<UserAccountHolder> {
        private WeakReference<UserInfoView> viewRef;

        public AccountLoginCallback(UserInfoView view) {
            viewRef = new WeakReference<UserInfoView>(view);
        }

        @Override
        public UserAccountHolder parseResponse(JSONObject response) {
            return parseAccountInfo(response);
        }

        /**
         * A null reply yields a null holder, which deliverResult treats as a failure even when the
         * code is 1. Otherwise the holder's account is filled from the whole reply object.
         */
        public UserAccountHolder parseAccountInfo(JSONObject response) {
            UserAccountHolder holder = null;
            if (response != null) {
                holder = new UserAccountHolder();
                holder.account = new TutuAccountInfo();
                holder.account.fillFromJson(response);
            }
            return holder;
        }

        @Override
        protected void deliverResult(int code, UserAccountHolder content, String message, int errorStringId) {
            UserInfoView view = viewRef.get();
            if (view != null) {
                // hideProgress is called on every delivered result, whether it succeeded or
                // failed.
                view.hideProgress();
                // Success needs both code 1 and a holder. In the error branch a string resource id
                // other than -1 is preferred over the server's message.
                if (code == 1 && content != null) {
                    view.showFragment(content);
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showUserInfoError(view.getContext().getString(errorStringId));
                    } else {
                        view.showUserInfoError(message);
                    }
                }
            }
        }
    }

    class AccountLogoutCallback extends BaseCallback<String> {
        private WeakReference<UserInfoView> viewRef;

        public AccountLogoutCallback(UserInfoView view) {
            viewRef = new WeakReference<UserInfoView>(view);
        }

        @Override
        public String parseResponse(JSONObject response) {
            return parseLogoutResult(response);
        }

        /**
         * The logout reply body is not read, so the content is always the empty string.
         */
        public String parseLogoutResult(JSONObject response) {
            return "";
        }

        @Override
        protected void deliverResult(int code, String content, String message, int errorStringId) {
            UserInfoView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Because the content carries nothing, success here depends on the code alone and
                // leads to onUserEmpty rather than to showing data.
                if (code == 1) {
                    view.onUserEmpty();
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showUserInfoError(view.getContext().getString(errorStringId));
                    } else {
                        view.showUserInfoError(message);
                    }
                }
            }
        }
    }
}
