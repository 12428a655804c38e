/*
 * Asks for a short list of apps related to one app and plate pair, and shows them on a
 * RecommendView. execute reuses TutuApi's category app list request with fixed arguments, and
 * OtherLikeCallback parses the reply's "dataList" into OtherLikeHelper items. The callback sends
 * either the list or an error message to the weakly held view, and does nothing once the view has
 * been collected.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.OtherLikeHelper;
import com.torbetra.app.mvp.view.RecommendView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class OtherLikeLoader extends BaseRequest<OtherLikeHelper> {

    @Override
    public void execute(CompositeDisposable callbackListener, BaseCallback callback, String... params) {
        // Needs the app id and the plate id; with fewer than two parameters the generic app error
        // is reported and nothing is sent.
        if (params.length >= 2) {
            String appId = params[0];
            String plateId = params[1];
            // Passed where AppListLoader passes its page number, with 8 where it passes 20, so
            // this always asks for page 1 of eight items; "n" goes through unchanged.
            int typeId = 1;
            TutuApi.getInstance().requestCategoryAppList(appId, plateId, "n", typeId,
                    8, callbackListener, callback);
        } else {
            callback.onError(R.string.app_error);
        }
    }

    public BaseCallback createCallback(RecommendView view) {
        return new OtherLikeCallback(view);
    }

    // OtherLike response callback
    class OtherLikeCallback extends BaseCallback<List<OtherLikeHelper>> {

        private WeakReference<RecommendView> viewRef;

        public OtherLikeCallback(RecommendView view) {
            viewRef = new WeakReference<RecommendView>(view);
        }

        @Override
        public List<OtherLikeHelper> parseReturnBody(JSONObject jsonObject) {
            return parseOtherLikes(jsonObject);
        }

        /**
         * Returns null only for a null body; a missing or empty array gives an empty list, which
         * onResult still shows as a success.
         */
        public List<OtherLikeHelper> parseOtherLikes(JSONObject jsonObject) {
            List<OtherLikeHelper> likeList = null;
            if (jsonObject != null) {
                likeList = new ArrayList<OtherLikeHelper>();
                JSONArray itemArray = jsonObject.optJSONArray("dataList");
                if (itemArray != null && itemArray.length() > 0) {
                    for (int i = 0; i < itemArray.length(); ++i) {
                        JSONObject itemJson = itemArray.optJSONObject(i);
                        if (itemJson != null) {
                            OtherLikeHelper item = new OtherLikeHelper();
                            item.parseJson(itemJson);
                            likeList.add(item);
                        }
                    }
                }
            }
            return likeList;
        }

        @Override
        protected void onResult(int statusCode, List<OtherLikeHelper> likeList,
                                String statusMsg, int statusMsgResId) {
            RecommendView view = viewRef.get();
            if (view != null) {
                // Success needs status code 1 and a non-null list, whatever its size.
                if (statusCode == 1 && likeList != null) {
                    view.showRecommends(likeList);
                } else {
                    // A resource id other than -1 is turned into text through the view's context;
                    // -1 falls back to the raw message.
                    if (statusMsgResId != -1) {
                        view.showRecommendError(view.getContext().getString(statusMsgResId));
                    } else {
                        view.showRecommendError(statusMsg);
                    }
                }
            }
        }
    }
}
