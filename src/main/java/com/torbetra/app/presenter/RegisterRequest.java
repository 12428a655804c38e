/*
 * Registers a new user by user name, phone or email and reports the account to a UserInfoView. The
 * first argument picks the method, and the remaining arguments are read by position for that
 * method before being handed to the matching TutuApi call. The response handler fills a
 * UserAccountHolder with a TutuAccountInfo read from the whole response and passes it to the view
 * through a weak reference.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegisterRequest extends BaseRequest<UserAccountHolder> {

	/**
	 * These three values are the accepted first arguments of request.
	 */
	public static final String REG_NAME = "reg_name";
	public static final String REG_PHONE = "reg_phone";
	public static final String REG_EMAIL = "reg_email";

	@Override
	public void request(CompositeDisposable callback, BaseCallback handler, String... args) {
		// Only the method argument is checked for presence; callers must also pass the fields the
		// method needs: name takes 4 arguments in total, phone 5 and email 4. An unrecognised
		// method does nothing, so the handler is never called.
		if (args.length >= 1) {
			String method = args[0];
			if (StringUtils.isEqual(method, REG_NAME)) {
				String username = args[1];
				String password = args[2];
				// The fourth argument of a name registration is passed to the API as a QQ number.
				String QQ = args[3];
				registerByName(username, password, QQ, callback, handler);
			} else if (StringUtils.isEqual(method, REG_PHONE)) {
				String username = args[1];
				String password = args[2];
				String phone = args[3];
				String verifyCode = args[4];
				registerByPhone(username, password, phone, verifyCode, callback, handler);
			} else if (StringUtils.isEqual(method, REG_EMAIL)) {
				String username = args[1];
				String password = args[2];
				String email = args[3];
				registerByEmail(username, password, email, callback, handler);
			}
		}else{
			handler.onError(R.string.app_error);
		}
	}

	void registerByName(String username, String password, String QQ, CompositeDisposable callback, BaseCallback handler) {
		TutuApi.getInstance().requestUserNameRegister(username, password, QQ, callback, handler);
	}

	void registerByPhone(String username, String password, String phone, String verifyCode, CompositeDisposable callback, BaseCallback handler) {
		// Phone registration also sends the fixed tag "register_phone" along with the verification
		// code.
		TutuApi.getInstance().requestPhoneRegister(username, password, phone, verifyCode, "register_phone", callback, handler);
	}

	void registerByEmail(String username, String password, String email, CompositeDisposable callback, BaseCallback handler) {
		// Email registration sends the fixed tag "register_email"; no verification code is taken.
		TutuApi.getInstance().requestEmailRegister(username, password, email, "register_email", callback, handler);
	}

	public RegisterResponseHandler createResponseHandler(UserInfoView view) {
		return new RegisterResponseHandler(view);
	}

	public class RegisterResponseHandler extends BaseCallback<UserAccountHolder> {

		private WeakReference<UserInfoView> viewRef;

		public RegisterResponseHandler(UserInfoView view) {
			viewRef = new WeakReference<UserInfoView>(view);
		}

		@Override
		public UserAccountHolder parseResponse(JSONObject response) {
			UserAccountHolder item = null;
			if (response != null) {
				item = new UserAccountHolder();
				// The account is read from the top-level response object, not from a nested field.
				item.account = new TutuAccountInfo();
				item.account.fillFromJson(response);
			}
			return item;
		}

		@Override
		protected void onResult(int type, UserAccountHolder data, String message, int errorCode) {
			UserInfoView view = viewRef.get();
			if (view != null) {
				// Progress is hidden before both the success and error branches.
				view.hideProgress();

				if (type == 1 && data != null) {
					view.showFragment(data);
				} else {
					// A non -1 errorCode is a string resource id; -1 means the server message is
					// shown as is.
					if (errorCode != -1) {
						view.showUserInfoError(view.getContext().getString(errorCode));
					} else {
						view.showUserInfoError(message);
					}
				}
			}
		}
	}

}
