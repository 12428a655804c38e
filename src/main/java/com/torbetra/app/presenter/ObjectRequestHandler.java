/*
 * Loads a single social-links record and shows it in a ReplyView. request ignores its arguments
 * and asks TutuApi for the data; the response handler fills a SocialLinks object from the whole
 * JSON response and reports success or failure to the view through a weak reference. Progress is
 * hidden first in every case.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.SocialLinks;
import com.torbetra.app.mvp.view.ReplyView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ObjectRequestHandler extends BaseRequest {
    @Override
    public void request(CompositeDisposable callback, BaseCallback handler, String... args) {
        TutuApi.getInstance().requestAboutTutu(callback, handler);
    }

    public BaseCallback createResponseHandler(ReplyView view) {
        return new ObjectResponseHandler(view);
    }

    class ObjectResponseHandler extends BaseCallback<SocialLinks> {
        private WeakReference<ReplyView> viewRef;

        public ObjectResponseHandler(ReplyView view) {
            viewRef = new WeakReference<ReplyView>(view);
        }

        @Override
        public SocialLinks parseResponse(JSONObject response) {
            // A null response yields null, which onResult treats as a failure.
            SocialLinks item = null;
            if (response != null) {
                item = new SocialLinks();
                item.fillFromJson(response);
            }
            return item;
        }

        @Override
        protected void onResult(int type, SocialLinks data, String message, int errorCode) {
            // If the view has been collected the result is dropped silently.
            ReplyView view = viewRef.get();
            if (view != null) {
                view.hideReplyProgress();
                if (type == 1 && data != null) {
                    view.showReplies(data);
                } else {
                    // errorCode -1 means no resource id was given, so the raw message is shown
                    // instead.
                    if (errorCode != -1) {
                        view.showReplyError(view.getContext().getString(errorCode));
                    } else {
                        view.showReplyError(message);
                    }
                }
            }
        }
    }
}
