/*
 * Fetches a discovery video's info for a VideoView. execute passes params[0] as the only argument
 * to TutuApi, so one param is required. The static callback factory builds a VideoGoodInfo from
 * the whole reply and shows it, or an error, on the view if the view still exists.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.common.bean.video.VideoGoodInfo;
import com.torbetra.app.mvp.view.VideoView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Description: 视频详情
 */
public class VideoInfoRequest extends BaseRequest<VideoGoodInfo> {

    @Override
    public void execute(CompositeDisposable handle, BaseCallback callback, String... params) {
        TutuApi.getInstance().requestLikeDiscoveryVideo(params[0], handle, callback);
    }

    public static BaseCallback<VideoGoodInfo> newCallback(final VideoView v) {
        return new VideoInfoCallback(v);
    }

    /**
     * As a static nested class, the callback holds no reference to the request, only a weak one to
     * the view, so newCallback works without an instance.
     */
    static class VideoInfoCallback extends BaseCallback<VideoGoodInfo> {
        private WeakReference<VideoView> viewRef;

        public VideoInfoCallback(VideoView view) {
            viewRef = new WeakReference<VideoView>(view);
        }

        @Override
        public VideoGoodInfo parseResponse(JSONObject response) {
            return parseVideo(response);
        }

        public VideoGoodInfo parseVideo(JSONObject response) {
            VideoGoodInfo item = null;
            // A null reply gives null, which deliverResult treats as a failure even with code 1.
            if (response != null) {
                item = new VideoGoodInfo();
                item.fillFromJson(response);
            }
            return item;
        }
        @Override
        protected void deliverResult(int code, VideoGoodInfo content, String message, int errorStringId) {
            VideoView view = viewRef.get();
            if (view != null) {
                // No progress indicator is touched here. On failure, a resource id other than -1
                // wins over the server message.
                if (code == 1 && content != null) {
                    view.showVideos(content);
                } else {
                    // show error
                    if (errorStringId != -1) {
                        view.showVideoError(view.getContext().getString(errorStringId));
                    } else {
                        view.showVideoError(message);
                    }
                }
            }
        }
    }
}
