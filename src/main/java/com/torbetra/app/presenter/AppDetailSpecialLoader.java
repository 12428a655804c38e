/*
 * Requests the specials tied to one app and shows them on a SpecialView. execute takes the app id
 * from the first parameter and hands the caller's callback straight to TutuApi. The callback from
 * createCallback turns the reply's "dataList" array into AppDetailSpecialHelper items, then sends
 * either the list or an error message to the view. The view is held only through a WeakReference,
 * so a reply that arrives after the view has been collected is dropped without any effect.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.AppDetailSpecialHelper;
import com.torbetra.app.mvp.view.SpecialView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class AppDetailSpecialLoader extends BaseRequest<AppDetailSpecialHelper> {

    @Override
    public void execute(CompositeDisposable callbackListener, BaseCallback callback, String... params) {
        // With no parameters no request is sent, and the callback gets the generic app error at
        // once; parameters after the first are ignored.
        if (params.length >= 1) {
            String appId = params[0];
            TutuApi.getInstance().requestAppRelateSpecials(appId, callbackListener, callback);
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public BaseCallback createCallback(SpecialView view) {
        return new AppDetailSpecialCallback(view);
    }

    // AppDetailSpecial response callback
    class AppDetailSpecialCallback extends BaseCallback<List<AppDetailSpecialHelper>> {

        /**
         * Weak so a pending request does not keep the view alive; every use must go through get()
         * and handle null.
         */
        private WeakReference<SpecialView> viewRef;

        public AppDetailSpecialCallback(SpecialView view) {
            viewRef = new WeakReference<SpecialView>(view);
        }

        @Override
        public List<AppDetailSpecialHelper> parseReturnBody(JSONObject jsonObject) {
            return parseAppSpecials(jsonObject);
        }

        /**
         * Returns null only for a null body. A body without "dataList" gives an empty list, and
         * entries that are not objects are skipped, so an array of two objects and one number
         * yields two items.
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
                            item.parseJson(itemJson);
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
            SpecialView view = viewRef.get();
            if (view != null) {
                // Success needs status code 1 and a non-null list; an empty list still counts as
                // success and is shown.
                if (statusCode == 1 && specList != null) {
                    view.showSpecials(specList);
                } else {
                    // A resource id other than -1 is resolved through the view's context; with -1
                    // the plain status message is shown instead.
                    if (statusMsgResId != -1) {
                        view.showSpecialError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showSpecialError(statusMsg);
                    }
                }
            }
        }
    }
}
