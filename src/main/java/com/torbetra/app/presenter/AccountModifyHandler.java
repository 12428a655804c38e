/*
 * Sends one of two profile-changing requests through the TutuApi singleton and turns the reply
 * into a UserDetail shown on a ProfileView. request picks the API call from a type tag in
 * params[0] and passes on the caller's disposable container and callback. createCallback builds
 * the callback that the network layer later drives. That callback's parse builds the bean from the
 * JSON body, then handleResult hands code, bean, message and resource id to deliver, which updates
 * the view if it still exists.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.mvp.view.ProfileView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountModifyHandler extends BaseRequest<UserDetail> {

  /**
   * Type tag expected in params[0]; with it, params[1] through params[7] are passed in order to
   * the user-info call.
   */
  public static final String MODIFY_INFO = "modify_account_info";
  /**
   * With this tag only params[1] is read, as the avatar argument.
   */
  public static final String MODIFY_ICON = "modify_account_icon";

  @Override
  public void request(CompositeDisposable call, BaseCallback callback, String... params) {
    // An empty params array reports the generic app_error string resource instead of sending; a
    // tag matching neither constant sends nothing and never invokes the callback.
    if (params.length >= 1) {
      String reg_type = params[0];
      if (StringUtils.isEqual(reg_type, MODIFY_INFO)) {
        TutuApi.getInstance()
            .requestAlterUserInfo(params[1], params[2], params[3], params[4], params[5],
                params[6], params[7], call, callback);
      } else if (StringUtils.isEqual(reg_type, MODIFY_ICON)) {
        TutuApi.getInstance().requestUploadAvatar(params[1], call, callback);
      }
    } else {
      callback.onError(R.string.app_error);
    }
  }

  public BaseCallback createCallback(ProfileView view) {
    return new AccountModifyCallback(view);
  }

  class AccountModifyCallback extends BaseCallback {

    /**
     * Held weakly, so a pending request does not keep the view reachable; once it is collected,
     * deliver drops the result.
     */
    private WeakReference<ProfileView> viewRef;

    public AccountModifyCallback(ProfileView view) {
      super();
      this.viewRef = new WeakReference<>(view);
    }

    public UserDetail parseAccount(JSONObject json) {
      UserDetail detail = null;
      // A null body gives a null detail, which deliver treats as a failure.
      if (json != null) {
        detail = new UserDetail();
        detail.fillFromJson(json);
      }
      return detail;
    }

    @Override public Object parse(JSONObject json) {
      return parseAccount(json);
    }

    @Override
    protected void handleResult(int result, Object data, String msg, int rid) {
      deliver(result, (UserDetail) data, msg, rid);
    }

    protected void deliver(int code, UserDetail result, String msg, int rid) {
      ProfileView view = viewRef.get();
      if (view != null) {
        view.hideProgress();
        // Success needs both code 1 and a parsed bean; otherwise a resource id other than -1 takes
        // precedence over the server message.
        if (code == 1 && result != null) {
          view.showProfile(result);
        } else {
          if (rid != -1) {
            view.showMessage(view.getContext().getString(rid));
          } else {
            view.showMessage(msg);
          }
        }
      }
    }
  }
}
