/*
 * Loads one wallpaper topic, with its info and picture paths, for a ListView2; the class is marked
 * deprecated. execute needs two params, a restart flag and the topic id, and sends only the id to
 * TutuApi. A page counter is still advanced and reset by the flag, and the inner callback lowers
 * it on failure, but the counter is not part of the request. The callback builds a HomePageData
 * from the reply and shows it or an error.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.log.Logger;
import com.welvelor.app.frame.R;
import com.torbetra.app.common.bean.CardInfo;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 壁纸图片
 */
@Deprecated
public class WallpaperPicsRequest extends BaseRequest<HomePageData> {
    private int pageIndex = 0;

    @Override
    public void execute(CompositeDisposable handle, BaseCallback callback, String... params) {
        if (params.length >= 2) {
            // advance to the next page
            pageIndex++;
            if (StringUtils.isEqual(params[0], "0")) {
                // from the beginning
                pageIndex = 1;
            }
            pageIndex = Math.max(1, pageIndex);
            // Only params[1] reaches the API, so the pageIndex changes above have no effect on
            // what is fetched.
            TutuApi.getInstance().requestSpecialDetail(params[1], handle, callback);
        } else callback.reportError(R.string.app_error);
    }

    public WallpaperPicsCallback newCallback(final ListView2 v) {
        return new WallpaperPicsCallback(v);
    }

    public class WallpaperPicsCallback extends BaseCallback<HomePageData> {
        private WeakReference<ListView2> viewRef;

        public WallpaperPicsCallback(final ListView2 view) {
            viewRef = new WeakReference<ListView2>(view);
        }

        @Override
        public HomePageData parseResponse(JSONObject response) {
            return parseWallpaperPics(response);
        }

        public HomePageData parseWallpaperPics(JSONObject response) {
            HomePageData page = null;
            if (response != null) {
                page = new HomePageData();
                page.currentPage = response.optInt("currentPage");
                // pageSize from the reply is kept in totalCount, and dataCount defaults to 0 when
                // absent.
                page.totalCount = response.optInt("pageSize");
                page.dataCount = response.optInt("dataCount", 0);
                // 专题数据
                if (response.has("specialInfo")) {
                    JSONObject jsonItem = response.optJSONObject("specialInfo");
                    // topicInfo is set only when specialInfo holds an object.
                    if (jsonItem != null) {
                        page.topicInfo = new CardInfo();
                        page.topicInfo.fillFromJson(jsonItem);
                    }
                }
                // 图片数据
                JSONArray jsonItems = response.optJSONArray("pics");
                if (jsonItems != null) {
                    for (int i = 0; i < jsonItems.length(); ++i) {
                        WallpaperItemHelper image = new WallpaperItemHelper();
                        // Each pics entry is taken as a path string, and each entry becomes an
                        // item with no skipping.
                        image.setFilepath(jsonItems.optString(i));
                        page.items.add(image);
                    }
                }
            }
            // The reply is logged at error level after parsing.
            Logger.error(response.toString());
            return page;
        }

        @Override
        protected void deliverResult(int code, HomePageData content, String message, int errorStringId) {
            ListView2 view = viewRef.get();
            if (view != null) {
                view.hideListProgress();
                // Unlike the wallpaper list request, the rollback floor here is 1. A failure at
                // page 1 leaves the counter at 1, so the next non-restart call moves it to 2.
                if (code == 1 && content != null) {
                    view.showListData(content);
                } else {
                    // decrease the page count
                    pageIndex = Math.max(--pageIndex, 1);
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
