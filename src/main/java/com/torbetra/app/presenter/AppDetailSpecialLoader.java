package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.AppDetailSpecialHelper;
import com.torbetra.app.mvp.view.AppDetailSpecialView;
import com.torbetra.common.mvp.base.BaseLoader;
import com.torbetra.common.mvp.base.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.base.disposables.DisposableGroup;

/**
 * Loads the specials attached to one app in a single request. params[0] is the app id, and an
 * empty params array reports app_error.
 */
public class AppDetailSpecialLoader extends BaseLoader<AppDetailSpecialHelper> {

    @Override
    public void execute(DisposableGroup callbackListener, ResponseCallback callback, String... params) {
        if (params.length >= 1) {
            String appId = params[0];
            TutuApi.getInstance().getAppSpecials(appId, callbackListener, callback);
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public ResponseCallback createCallback(AppDetailSpecialView view) {
        return new AppDetailSpecialCallback(view);
    }

    // AppDetailSpecial response callback
    class AppDetailSpecialCallback extends ResponseCallback<List<AppDetailSpecialHelper>> {

        /**
         * Held weakly so a pending request does not keep the view alive. Once the view is gone,
         * the result is dropped.
         */
        private WeakReference<AppDetailSpecialView> viewRef;

        public AppDetailSpecialCallback(AppDetailSpecialView view) {
            viewRef = new WeakReference<AppDetailSpecialView>(view);
        }

        @Override
        public List<AppDetailSpecialHelper> parseReturnBody(JSONObject jsonObject) {
            return parseAppSpecials(jsonObject);
        }

        /**
         * A null body gives null and the error path. Otherwise the result is a list, possibly
         * empty, with non-object entries skipped. A zero-length array simply skips the loop.
         */
        public List<AppDetailSpecialHelper> parseAppSpecials(JSONObject jsonObject) {
            List<AppDetailSpecialHelper> specList = null;
            if (jsonObject != null) {
                specList = new ArrayList<AppDetailSpecialHelper>();
                JSONArray itemArray = jsonObject.optJSONArray("dataList");
                if (itemArray != null) {
                    for (int i = 0; i < itemArray.length(); ++i) {
                        JSONObject itemJson = itemArray.optJSONObject(i);
                        if (itemJson != null) {
                            AppDetailSpecialHelper item = new AppDetailSpecialHelper();
                            item.fillFromJson(itemJson);
                            specList.add(item);
                        }
                    }
                }
            }
            return specList;
        }

        @Override
        protected void onResult(int statusCode, List<AppDetailSpecialHelper> specList,
                                String statusMsg, int statusMsgResId) {
            AppDetailSpecialView view = viewRef.get();
            if (view != null) {
                if (statusCode == 1 && specList != null) {
                    view.showAppSpecials(specList);
                } else {
                    // -1 means there is no resource, so statusMsg is shown.
                    if (statusMsgResId != -1) {
                        view.showAppSpecialError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showAppSpecialError(statusMsg);
                    }
                }
            }
        }
    }
}
