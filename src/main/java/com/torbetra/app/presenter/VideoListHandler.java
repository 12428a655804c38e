/*
 * Loads pages of discovery videos, 20 per request, and shows them in a ListView2. The handler
 * keeps the current page number in its page field. request advances it before each call and the
 * callback steps it back on failure, so one handler instance and all its callbacks share this
 * counter. parseVideos reads the "list" array into VideoHelper items inside a HomePageData, and
 * deliver passes the data or an error message to the view while it still exists.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.log.Logger;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListHandler extends BaseRequest<HomePageData> {

  /**
   * Last page requested; starts at 0 and is kept at 1 or more once a request has been made.
   */
  private int page;

  /**
   * Each call advances page before sending. A params[0] of "0" resets it to 1, so both the first
   * call (0 to 1) and a refresh fetch page 1. params[1] is the anchor video id.
   */
  @Override public void request(CompositeDisposable call, BaseCallback callback, String... params) {
    // Fewer than two params reports app_error without touching the page counter.
    if (params.length >= 2) {
      page += 1;
      // "0" restarts paging from the first page
      if (StringUtils.isEqual(params[0], "0")) {
        page = 1;
      }
      page = Math.max(1, page);
      String videoId = params[1];
      // Page size is fixed at 20 here; the anchor id is passed through unchanged.
      TutuApi.getInstance().requestDiscovery(page, 20, videoId, call, callback);
    } else {
      callback.onError(R.string.app_error);
    }
  }

  public BaseCallback<HomePageData> createCallback(ListView2 view, String type) {
    return new VideoListCallback(view, type);
  }

  class VideoListCallback extends BaseCallback {

    private WeakReference<ListView2> viewRef;
    /**
     * Compared with "video_list" while parsing to choose each item's display mode.
     */
    private String type;

    public VideoListCallback(ListView2 view, String type) {
      super();
      this.viewRef = new WeakReference<>(view);
      this.type = type;
    }

    public HomePageData parseVideos(JSONObject object) {

      Logger.error(object.toString());
      HomePageData videos = null;
      JSONArray array = object.optJSONArray("list");
      // Without a "list" array the result stays null, which deliver treats as a failure.
      if (array != null) {
        videos = new HomePageData();
        // currentPage is read from the "page" field and defaults to 1.
        videos.currentPage = object.optInt("page", 1);
        videos.items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          JSONObject json = array.optJSONObject(i);
          if (array != null) {
            VideoHelper video = new VideoHelper();
            // Type "video_list" turns list-item mode off; any other type turns it on.
            video.setListItemMode(!StringUtils.isEqual(type, "video_list"));
            video.parseJson(json);
            videos.items.add(video);
          }
        }
      }

      return videos;
    }

    @Override public Object parse(JSONObject json) {
      return parseVideos(json);
    }

    @Override protected void handleResult(int result, Object data, String msg, int rid) {
      deliver(result, (HomePageData) data, msg, rid);
    }

    protected void deliver(int code, HomePageData result, String msg, int rid) {
      ListView2 view = viewRef.get();
      if (view != null) {
        view.hideListProgress();
        if (code == 1 && result != null) {
          view.showListData(result);
        } else {
          // Failure rolls the counter back so the next call asks for the same page again: after
          // page 3 fails, page drops to 2 and the next request advances it back to 3; it never
          // goes below 1, and this only happens while the view still exists.
          page -= 1;
          page = Math.max(page, 1);
          if (rid != -1) {
            view.showListError(view.getContext().getString(rid));
          } else {
            view.showListError(msg);
          }
        }
      }
    }
  }
}
