/*
 * Starts registration by asking the server for a verification code by phone or by email, and
 * delivers the parsed VerificationCode to a RegisterView. request dispatches on the tag in
 * params[0] to registerByMobile or registerByEmail. Each of those forwards its arguments, plus the
 * caller's disposable container and callback, to a call on the TutuApi singleton. The callback
 * made by createCallback then parses the JSON body, casts it in handleResult and hands it to
 * deliver.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.mvp.view.RegisterView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.user.verify.VerificationCode;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegisterHandler extends BaseRequest<VerificationCode> {

  /**
   * Mobile tag: params[1] to params[4] are passed as mobile, password, code and request number.
   */
  public static final String REG_MOBILE = "reg_mobile";
  /**
   * Email tag: params[1] to params[3] are passed as email, password and code.
   */
  public static final String REG_EMAIL = "reg_email";

  @Override
  public void request(CompositeDisposable call, BaseCallback callback, String... params) {
    // No params reports app_error; a tag matching neither constant sends nothing and the callback
    // is never invoked.
    if (params.length > 0) {
      String reg_type = params[0];
      if (StringUtils.isEqual(reg_type, REG_MOBILE)) {
        registerByMobile(params[1], params[2], params[3], params[4], call, callback);
      } else if (StringUtils.isEqual(reg_type, REG_EMAIL)) {
        registerByEmail(params[1], params[2], params[3], call, callback);
      }
    } else {
      callback.onError(R.string.app_error);
    }
  }

  void registerByMobile(String mobile, String pwd, String vcode, String requestNo,
      CompositeDisposable call, BaseCallback callback) {
    TutuApi apiClient = TutuApi.getInstance();
    apiClient.requestPhoneAuthCode(mobile, pwd, vcode, requestNo, call, callback);
  }

  void registerByEmail(String email, String pwd, String vcode, CompositeDisposable call,
      BaseCallback callback) {
    TutuApi apiClient = TutuApi.getInstance();
    apiClient.requestEmailAuthCode(email, pwd, vcode, call, callback);
  }

  public BaseCallback createCallback(RegisterView view) {
    return new RegisterCallback(view);
  }

  class RegisterCallback extends BaseCallback {

    /**
     * Held weakly; deliver does nothing once the view has been collected.
     */
    private WeakReference<RegisterView> viewRef;

    public RegisterCallback(RegisterView view) {
      super();
      viewRef = new WeakReference<>(view);
    }

    public VerificationCode parseUser(JSONObject json) {
      VerificationCode user = null;
      // A null body yields a null result, which deliver reports as an error.
      if (json != null) {
        user = new VerificationCode();
        user.fillFromJson(json);
      }
      return user;
    }

    @Override public Object parse(JSONObject json) {
      return parseUser(json);
    }

    @Override
    protected void handleResult(int code, Object object, String msg, int rid) {
      deliver(code, (VerificationCode) object, msg, rid);
    }

    protected void deliver(int code, VerificationCode user, String msg, int rid) {

      RegisterView view = viewRef.get();
      if (view != null) {
        view.hideRegisterProgress();
        // Success needs code 1 and a parsed code; otherwise the resource string, when rid is not
        // -1, is preferred over msg.
        if (code == 1 && user != null) {
          view.onVerificationCodeReceived(user);
        } else {
          if (rid != -1) {
            view.showRegisterError(view.getContext().getString(rid));
          } else {
            view.showRegisterError(msg);
          }
        }
      }
    }
  }
}
