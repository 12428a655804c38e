/*
 * Bundles an ad request's type, its load kind and its video listener. All three are fixed at
 * construction and only read afterwards, so one holder always describes the same request.
 */
package com.pellatia.base.core;

import com.pellatia.base.callback.VideoAdLoadListener;
import com.pellatia.base.enums.AdType;
import com.pellatia.base.enums.VideoLoadType;

/**
 * One ad request as the video module sees it.
 */
public class RequestHolder {
    private final AdType adType;
    private final VideoLoadType videoLoadType;
    private final VideoAdLoadListener videoAdLoadListener;

    public RequestHolder(AdType adType, VideoLoadType videoLoadType, VideoAdLoadListener videoAdLoadListener) {
        this.adType = adType;
        this.videoLoadType = videoLoadType;
        this.videoAdLoadListener = videoAdLoadListener;
    }

    public AdType getAdType() {
        return adType;
    }

    public VideoLoadType getVideoLoadType() {
        return videoLoadType;
    }

    public VideoAdLoadListener getVideoAdLoadListener() {
        return videoAdLoadListener;
    }
}
