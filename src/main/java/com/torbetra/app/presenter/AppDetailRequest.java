/*
 * Fetches one app's details and shows them on an AppDetailView. execute acts only on the
 * app_detail action, passing params[1] to params[3] to TutuApi. The callback from newCallback
 * builds an AppDetailBean from the app_info object of the reply, then hides the view's progress
 * and shows the bean or an error.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.log.Logger;
import com.welvelor.app.frame.R;
import com.torbetra.app.common.bean.AppDetailBean;
import com.torbetra.app.mvp.view.AppDetailView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Description: 查询App详情
 */
public class AppDetailRequest extends BaseRequest {

    public static final String ACTION_APP_DETAIL = "app_detail";

    @Override
    public void execute(CompositeDisposable handle, BaseCallback callback, String... params) {
        if (params.length >= 1) {
            String action = params[0];
            if (StringUtils.isEqual(action, ACTION_APP_DETAIL)) {
                // An action other than app_detail makes no request and reports nothing. app_detail
                // needs four params in all.
                TutuApi.getInstance().requestAppDetailInfo(params[1], params[2], params[3], handle, callback);
            }
        } else callback.reportError(R.string.app_error);
    }

    public BaseCallback newCallback(final AppDetailView v) {
        return new AppDetailCallback(v);
    }

    class AppDetailCallback extends BaseCallback<AppDetailBean> {
        private WeakReference<AppDetailView> viewRef;

        public AppDetailCallback(AppDetailView view) {
            viewRef = new WeakReference<AppDetailView>(view);
        }

        @Override
        public AppDetailBean parseResponse(JSONObject response) {
            return parseAppDetail(response);
        }

        public AppDetailBean parseAppDetail(JSONObject response) {
            // The whole reply is written to the log at error level on each parse, before the null
            // check.
            Logger.error(response.toString());
            AppDetailBean bean = null;
            if (response != null) {
                // Only the app_info object feeds the bean; the rest of the reply is used only by
                // the log line above.
                JSONObject app_info = response.optJSONObject("app_info");
                bean = new AppDetailBean();
                bean.parseJson(app_info);
            }
            return bean;
        }


        @Override
        protected void deliverResult(int code, AppDetailBean content, String message, int errorStringId) {
            AppDetailView  view = viewRef.get();
            if (view != null) {
                // hide progress
                view.hideAppDetailProgress();
                // Progress is hidden first, so both outcomes clear it. On failure, a resource id
                // other than -1 is preferred over the server message.
                if (code == 1 && content != null) {
                    view.showAppDetail(content);
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showAppDetailError(view.getContext().getString(errorStringId));
                    } else {
                        view.showAppDetailError(message);
                    }
                }
            }
        }
    }
}
