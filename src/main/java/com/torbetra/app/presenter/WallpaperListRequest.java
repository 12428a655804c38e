/*
 * Loads pages of the wallpaper home list, with topic channels and pictures, and shows them on a
 * ListView2. execute raises a page counter held on the request, or resets it to 1 when params[0]
 * is "0", and asks TutuApi for that page. The callback from newCallback is an inner class, so it
 * shares that counter and lowers it again when a load fails, which makes a retry ask for the same
 * page. Replies become a HomePageData carrying counts, optional channel items and picture items.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.common.bean.WallpaperChannelItem;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 壁纸等主页面数据Request
 */
public class WallpaperListRequest extends BaseRequest<HomePageData> {
    /**
     * Page counter shared by execute and the callback. It is 0 until the first execute, and a
     * failed first page rolls it back to 0.
     */
    private int pageIndex = 0;

    @Override
    public void execute(CompositeDisposable handle, BaseCallback callback, String... params) {
        if (params.length >= 1) {
            // advance to the next page
            pageIndex++;
            // The counter is raised first and the restart check comes after. With the counter at
            // 2, any other flag requests page 3 and "0" requests page 1. After a failed page 3 the
            // counter is back at 2, so the next call asks for page 3 again.
            if (StringUtils.isEqual(params[0], "0")) {
                // from the beginning
                pageIndex = 1;
            }
            pageIndex = Math.max(1, pageIndex);
            // Asks for twenty items per page from the wallpaper_list listing.
            TutuApi.getInstance().requestListData(pageIndex, 20, "wallpaper_list", handle, callback);
        } else callback.reportError(R.string.app_error);
    }

    public WallpaperListCallback newCallback(final ListView2 v) {
        return new WallpaperListCallback(v);
    }

    public class WallpaperListCallback extends BaseCallback<HomePageData> {
        private WeakReference<ListView2> viewRef;

        public WallpaperListCallback(final ListView2 view) {
            viewRef = new WeakReference<ListView2>(view);
        }

        @Override
        public HomePageData parseResponse(JSONObject response) {
            return parseWallpaperList(response);
        }

        public HomePageData parseWallpaperList(JSONObject response) {
            HomePageData forum = null;
            if (response != null) {
                forum = new HomePageData();
                forum.dataCount = response.optInt("dataCount");
                forum.currentPage = response.optInt("currentPage");
                // totalPage from the reply is kept in totalCount.
                forum.totalCount = response.optInt("totalPage");
                // 专题列表
                if (response.has("specialList")) {
                    JSONArray jsonTopicItems = response.optJSONArray("specialList");
                    // forumItems is only assigned when the channel list has entries. A channel is
                    // added only when populateFromJson accepts it.
                    if (jsonTopicItems != null && jsonTopicItems.length() > 0) {
                        forum.forumItems = new ArrayList<>();
                        for (int i = 0; i < jsonTopicItems.length(); ++i) {
                            JSONObject jsonItem = jsonTopicItems.optJSONObject(i);
                            WallpaperChannelItem item = new WallpaperChannelItem();
                            if (item.populateFromJson(jsonItem)) {
                                forum.forumItems.add(item);
                            }
                        }
                    }
                }
                // 图片数据
                JSONArray jsonItems = response.optJSONArray("pictureList");
                if (jsonItems != null && jsonItems.length() > 0) {
                    for (int i = 0; i < jsonItems.length(); ++i) {
                        JSONObject jsonItem = jsonItems.optJSONObject(i);
                        // Pictures that are not JSON objects are skipped; the rest are appended to
                        // the page's items list.
                        if (jsonItem != null) {
                            WallpaperItemHelper item = new WallpaperItemHelper();
                            item.parseJson(jsonItem);
                            forum.items.add(item);
                        }
                    }
                }
            }

            return forum;
        }

        @Override
        protected void deliverResult(int code, HomePageData content, String message, int errorStringId) {
            ListView2 view = viewRef.get();
            if (view != null) {
                view.hideListProgress();
                // The rollback below sits inside the view check. When the view is already gone,
                // the counter keeps the failed page and the next call moves past it.
                if (code == 1 && content != null) {
                    view.showListData(content);
                } else {
                    // decrease the page count
                    pageIndex = Math.max(--pageIndex, 0);
                    // show error
                    if (errorStringId != -1) {
                        view.showListMessage(view.getContext().getString(errorStringId));
                    } else {
                        view.showListMessage(message);
                    }
                }
            }
        }
    }
}
