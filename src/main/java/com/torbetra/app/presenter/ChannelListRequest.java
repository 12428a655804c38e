/*
 * Loads one page of a channel's app list, 20 items per request, and turns the JSON reply into a
 * HomePageData for a ListView2. request advances the private page counter and calls TutuApi. The
 * callback from createChannelCallback parses the reply in parseData, then in onResult either shows
 * the data or steps the counter back. The counter is the only state the request and its callbacks
 * share, so each callback works on the request instance that made it. A rollback only lines up
 * with the right page if the next load is sent after the failed one has returned.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialChannelInfoHelper;
import com.torbetra.app.common.bean.CarouselAd;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelListRequest extends BaseRequest<HomePageData> {

    /**
     * Page last asked for, 0 before the first load. Both request and the inner callback's failure
     * path read and write it.
     */
    private int page;

    @Override
    public void request(CompositeDisposable okgo, BaseCallback callback,
                        String... params) {

        // params[0] is a reset flag and params[1] a channel type. With fewer values the callback
        // gets the generic app error and the counter is left as it was.
        if (params.length >= 2) {
            // The counter is advanced before the reset check, so a reset call still lands on 1.
            // From 3 it goes to 4, then back to 1.
            page++;

            String requestType = params[0];
            // "0" starts again from the first page; any other flag value continues paging from the
            // counter.
            if (StringUtils.isEqual(requestType, "0")) {
                page = 1;
            }

            String type = params[1];
            // Keeps the page that is sent at 1 or more whatever the counter held before.
            page = Math.max(1, page);
            // Page size is fixed at 20, and the callback passed in receives the reply.
            TutuApi.getInstance().requestListData(page, 20, type, okgo, callback);
        } else {
            callback.onError(R.string.app_error);
        }



    }

    /**
     * The callback holds the view weakly, so a pending request does not keep a closed screen
     * alive.
     */
    public BaseCallback<HomePageData> createChannelCallback(ListView2 view) {
        return new ChannelListCallback(view);
    }

    class ChannelListCallback extends BaseCallback {
        private WeakReference<ListView2> viewRef;

        public ChannelListCallback(ListView2 view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Returns null only for a null reply. Every list key is optional: items is filled in
         * place, while banners, apps and forumItems are assigned only when their array exists and
         * is non-empty. Entries that are not JSON objects are skipped, and array order is kept.
         */
        public HomePageData parseChannelList(JSONObject json) {
            HomePageData channel = null;

            if (json != null) {
                channel = new HomePageData();
                channel.dataCount = json.optInt("dataCount");
                channel.currentPage = json.optInt("currentPage");
                // totalCount is filled from the reply's pageSize value.
                channel.totalCount = json.optInt("pageSize");
                if (json.has("dataList")) {
                    JSONArray jsonArray = json.optJSONArray("dataList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null) {
                                ListAppBean item = new ListAppBean();
                                item.parseJson(obj);
                                channel.items.add(item);
                            }
                        }
                    }
                }

                if (json.has("adList")) {
                    JSONArray jsonArray = json.optJSONArray("adList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        channel.banners = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null) {
                                CarouselAd item = new CarouselAd();
                                item.fillFromJson(obj);
                                channel.banners.add(item);
                            }
                        }
                    }
                }

                if (json.has("popularList")) {
                    JSONArray jsonArray = json.optJSONArray("popularList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        channel.apps = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null) {
                                ListAppBean item = new ListAppBean();
                                item.parseJson(obj);
                                channel.apps.add(item);
                            }
                        }
                    }
                }
                if (json.has("popularSpecialList")) {
                    JSONArray jsonArray = json.optJSONArray("popularSpecialList");
                    if (jsonArray != null && jsonArray.length() > 0) {

                        channel.forumItems = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null) {
                                SpecialChannelInfoHelper item = new SpecialChannelInfoHelper();
                                item.parseJson(obj);
                                channel.forumItems.add(item);
                            }
                        }

                    }
                }
            }

            return channel;
        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code) {
            // The cast expects parseData to have produced a HomePageData or null.
            deliverChannelList(resultCode, (HomePageData) result, message, result_error_code);
        }

        protected void deliverChannelList(int resultCode, HomePageData result, String message, int result_error_code) {
            ListView2 view = viewRef.get();
            // Nothing happens if the view has already been collected.
            if (view != null) {
                view.hideListProgress();
                // Result code 1 with a parsed body counts as success. Any other code, or a null
                // body, takes the error path.
                if (resultCode == 1 && result != null) {
                    view.showListData(result);
                } else {
                    //recover page
                    page = page - 1;
                    // Rolling back with a floor of 0 makes a retry refetch the failed page. A
                    // failed page 2 leaves 1, and the next load sends 2.
                    page = Math.max(page, 0);
                    // A code other than -1 is looked up as a string resource id. With -1 the
                    // server's message text is shown as it is.
                    if (result_error_code != -1) {
                        view.showListError(view.getContext().getString(result_error_code));
                    } else {
                        view.showListError(message);

                    }
                }

            }
        }

        @Override
        public Object parseData(JSONObject json) {
            return parseChannelList(json);
        }
    }


}
