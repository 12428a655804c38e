/*
 * Fetches either a user's amount info or their user center detail by user number, and parses a
 * reply into UserDetail for a UserView. request picks the call from params[0] and passes params[1]
 * as the user number. The one callback type from createCallback parses every reply the same way,
 * then shows either the user or a message.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.mvp.view.UserView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UserRequest extends BaseRequest<UserDetail> {

    public static final String DETAIL_TYPE = "user_detail";
    public static final String AMOUNT_TYPE = "user_amount";

    @Override
    public void request(CompositeDisposable okgo, BaseCallback callback,
                  String... params)
    {
        // A type matching neither constant sends nothing and gives the callback no error. Only an
        // empty params array reports the generic app error.
        if (params.length >= 1) {
            String type = params[0];

            if (StringUtils.isEqual(type, AMOUNT_TYPE)) {
                requestAmount(params[1], okgo, callback);
            } else if (StringUtils.isEqual(type, DETAIL_TYPE)) {
                requestDetail(params[1], okgo, callback);
            }
        }
        else
        {
            callback.onError(R.string.app_error);
        }
    }

    void requestAmount(String userNo, CompositeDisposable okgo, BaseCallback callback) {
        TutuApi.getInstance().requestUserAmountInfo(userNo, okgo, callback);
    }

    void requestDetail(String userNo, CompositeDisposable okgo, BaseCallback callback) {

        TutuApi.getInstance().requestUserCenterInfo(userNo, okgo, callback);

    }

    /**
     * The callback keeps the view weakly, so a pending request does not hold a closed screen.
     */
    public BaseCallback createCallback(UserView view) {
        return new UserCallback(view);
    }

    class UserCallback extends BaseCallback {
        private WeakReference<UserView> viewRef;

        public UserCallback(UserView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * A null reply gives null, which deliverUser treats as a failure even with code 1.
         */
        public UserDetail parseUser(JSONObject json) {
            UserDetail item = null;

            if (json != null) {
                item = new UserDetail();
                item.fillFromJson(json);
            }

            return item;
        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code) {
            deliverUser(resultCode, (UserDetail) result, message, result_error_code);
        }

        protected void deliverUser(int resultCode, UserDetail result, String
                message, int result_error_code) {
            UserView view = viewRef.get();
            if (view != null) {
                // Progress is hidden before the outcome is checked, on both success and error.
                view.hideProgress();
                if (resultCode == 1 && result != null) {
                    view.showUser(result);
                }
                else
                {
                    if (result_error_code != -1)
                    {
                        // A code other than -1 is a string resource id; with -1 the server message
                        // is shown instead.
                        view.showMessage(view.getContext().getString(result_error_code));
                    }   else
                    {
                        view.showMessage(message);
                    }
                }

            }
        }

        @Override
        public Object parseData(JSONObject json) {
            return parseUser(json);
        }
    }
}
