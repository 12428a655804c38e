/*
 * Serves one placement's ads to a component through its own AdEngine, with at most one engine
 * request in flight. load() and preload() set a waiting flag and call request(), and the
 * dispatcher routes each engine result by those flags. A waiting load gets the result first;
 * otherwise the result is kept in preloaded for the next load(). A failure goes to every side that
 * was waiting.
 */
package com.bralavo.componentad.common.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralavo.ad.engine.AdEngine;
import com.bralavo.ad.nativead.NativeAdController;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.AdListener2;
import com.bralavo.core.api.SdkStatus;

import java.util.List;

/**
 * Loads one placement's ads for a component. preload() keeps the ads for the next load(), which
 * then answers at once; without them load() asks the engine.
 */
public class AdLoader {
    private final AdEngine engine;
    private int adType;
    private int format;
    private AdListener2 listener;
    private AdListener2 preloadListener;
    private List<AdInfo> preloaded;
    /**
     * True from engine.load() until its result arrives; load or preload calls made meanwhile only
     * set flags.
     */
    private boolean requesting;
    private boolean loadWaiting;
    private boolean preloadWaiting;

    private final AdListener2 dispatcher = new Forward() {
        @Override
        public void onAdListLoaded(List<AdInfo> ads) {
            requesting = false;
            if (loadWaiting) {
                loadWaiting = false;
                if (listener != null) {
                    listener.onAdListLoaded(ads);
                }
                // Example: preload() and then load() before the answer. The one result goes to the
                // load listener, and this second request refills the preload.
                if (preloadWaiting) {
                    request();
                }
                return;
            }
            preloadWaiting = false;
            preloaded = ads;
            if (preloadListener != null) {
                preloadListener.onAdListLoaded(ads);
            }
        }

        @Override
        public void onAdLoadFailed(SdkStatus status) {
            requesting = false;
            boolean toLoad = loadWaiting;
            boolean toPreload = preloadWaiting;
            loadWaiting = false;
            preloadWaiting = false;
            if (toLoad && listener != null) {
                listener.onAdLoadFailed(status);
            }
            if (toPreload && preloadListener != null) {
                preloadListener.onAdLoadFailed(status);
            }
        }
    };

    public AdLoader(Context context, String placementId) {
        engine = new AdEngine(context, placementId, NativeAdController.MODE_SINGLE);
        engine.setEventListener(dispatcher);
    }

    private void request() {
        if (!requesting) {
            requesting = true;
            engine.load();
        }
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void setPreloadListener(AdListener2 preloadListener) {
        this.preloadListener = preloadListener;
    }

    public boolean isReady() {
        return preloaded != null;
    }

    public void preload() {
        preloadWaiting = true;
        request();
    }

    public void load() {
        // A kept list is used only once. It is posted so that the listener is called after load()
        // returns, as with an engine result.
        if (preloaded != null) {
            final List<AdInfo> ads = preloaded;
            preloaded = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdListLoaded(ads);
                    }
                }
            });
            return;
        }
        loadWaiting = true;
        request();
    }

    /**
     * Gives empty bodies to the show, click and close events, which a loader does not use; the
     * dispatcher supplies the two load results.
     */
    private abstract static class Forward implements AdListener2 {
        @Override
        public void onAdLoadSucceeded() {
        }

        @Override
        public void onAdShown(AdInfo adInfo) {
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
        }
    }
}
