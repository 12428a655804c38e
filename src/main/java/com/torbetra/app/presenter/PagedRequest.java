/*
 * Requests one page of notification messages for a key/value pair and shows it in a PasswordView.
 * pageIndex is shared by request and the inner handler: it advances on each call, resets to 1 when
 * the first argument is "0", and steps back on failure. Parsing also updates the PushManager
 * counters as a side effect, then builds an InfoItemList with one NotifyMessageItem per object in
 * "dataList" plus an optional "relateInfo" SearchResult.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.NotifyMessageItem;
import com.torbetra.app.common.bean.SearchResult;
import com.torbetra.app.model.InfoItemList;
import com.torbetra.app.mvp.view.PasswordView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.market.notify.PushManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class PagedRequest extends BaseRequest {
    private int pageIndex = 0;

    @Override
    public void request(CompositeDisposable callback, BaseCallback handler, String... args) {
        // Expected arguments are a reset flag, a key and a value; fewer than three produces a
        // generic error without changing pageIndex.
        if (args.length >= 3) {
            pageIndex++;
            if (StringUtils.isEqual(args[0], "0")) {
                pageIndex = 1;
            }
            // Keeps the page at least 1 even if pageIndex had been lowered elsewhere.
            pageIndex = Math.max(1, pageIndex);
            String key = args[1];
            String value = args[2];
            TutuApi.getInstance().requestMessageDetail(pageIndex, 20, key, value, callback, handler);
        }else{
            handler.onError(R.string.app_error);
        }
    }

    public BaseCallback createResponseHandler(PasswordView view) {
        return new PagedResponseHandler(view);
    }

    class PagedResponseHandler extends BaseCallback<InfoItemList> {
        private WeakReference<PasswordView> viewRef;

        public PagedResponseHandler(PasswordView view) {
            viewRef = new WeakReference<PasswordView>(view);
        }

        @Override
        public InfoItemList parseResponse(JSONObject response) {
            InfoItemList item = null;
            if (response != null) {
                item = new InfoItemList();

                // The unread counters are pushed into PushManager while parsing, whenever a
                // response is non-null, before onResult decides success; a missing field sets its
                // counter to 0.
                PushManager.getInstance().setAppNum(response.optInt("appNum", 0));
                PushManager.getInstance().setForumNum(response.optInt("forumNum", 0));
                PushManager.getInstance().setSysNum(response.optInt("sysNum", 0));
                PushManager.getInstance().setTotalNum(response.optInt("totalNum", 0));

                JSONArray list = response.optJSONArray("dataList");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject json = list.optJSONObject(i);
                        if (json != null) {
                            NotifyMessageItem info = new NotifyMessageItem();
                            info.populateFromJson(json);
                            item.addSubItem(info);
                        }
                    }
                }

                // The related info is optional; without it the list carries no SearchResult.
                JSONObject json = response.optJSONObject("relateInfo");
                if (json != null) {
                    item.setInfo(SearchResult.fromJson(json));
                }
            }
            return item;
        }

        @Override
        protected void onResult(int type, InfoItemList data, String message, int errorCode) {
            PasswordView view = viewRef.get();
            if (view != null) {
                // This progress call runs before both the success and the error branch.
                view.showPasswordProgress();
                if (type == 1 && data != null) {
                    view.showPasswordResult(data);
                } else {
                    // Steps back so the next request retries the failed page, never going below
                    // page 1.
                    pageIndex--;
                    pageIndex = Math.max(1, pageIndex);
                    // A non -1 errorCode is a string resource id; -1 means the server message is
                    // shown as is.
                    if (errorCode != -1) {
                        view.showPasswordError(view.getContext().getString(errorCode));
                    } else {
                        view.showPasswordError(message);
                    }
                }
            }

        }
    }
}
