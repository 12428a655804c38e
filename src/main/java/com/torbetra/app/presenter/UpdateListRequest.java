/*
 * Sends a JSON array of installed-app data to TutuApi's version check and shows the resulting
 * update list in an AuthView. Only requestWithArray issues a call; the string-argument request
 * does nothing. The response handler turns each slot of "dataList" into a ListUpdateHelper inside
 * HomePageData and passes it to the view through a weak reference.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.AuthView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新列表
 */
public class UpdateListRequest extends BaseRequest<HomePageData> {

    @Override
    public void request(CompositeDisposable callback, BaseCallback handler, String... args) {
    }

    @Override
    public void requestWithArray(CompositeDisposable callback, BaseCallback handler, JSONArray authArray) {
        // The array is forwarded unchanged as the body of the version check.
        TutuApi.getInstance().requestCheckAppVersion(authArray, callback,handler);
    }

    public UpdateListResponseHandler createResponseHandler(AuthView view) {
        return new UpdateListResponseHandler(view);
    }

    public class UpdateListResponseHandler extends BaseCallback<HomePageData> {

        private WeakReference<AuthView> viewRef;

        public UpdateListResponseHandler(AuthView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public HomePageData parseResponse(JSONObject response) {
            HomePageData homePageData = null;
            if (response != null) {
                homePageData = new HomePageData();
                JSONArray dataList = response.optJSONArray("dataList");
                if (dataList != null) {
                    // Every slot of the array produces one item, so the item count equals the
                    // array length; each slot's object, or null when the slot is not an object, is
                    // handed to parseJson.
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject json = dataList.optJSONObject(i);
                        ListUpdateHelper item = new ListUpdateHelper();
                        item.parseJson(json);
                        homePageData.items.add(item);
                    }
                }
            }
            return homePageData;
        }

        @Override
        protected void onResult(int type, HomePageData data, String message, int errorCode) {
            AuthView view = viewRef.get();
            if (view != null) {

                // Success depends only on type, so data is passed to showAuthResult even when it
                // is null.
                if (type == 1 && view != null) {
                    view.showAuthResult(data);
                } else {
                    // A non -1 errorCode is a string resource id; -1 means the server message is
                    // shown as is.
                    if (errorCode != -1) {
                        view.showAuthError(view.getContext().getString(errorCode));
                    } else {
                        view.showAuthError(message);
                    }
                }
            }
        }
    }
}
