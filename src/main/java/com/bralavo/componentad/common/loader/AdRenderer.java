/*
 * Attaches a component's clickable views to an ad through its own AdEngine, whose listener
 * receives the click events; destroy() detaches the views again.
 */
package com.bralavo.componentad.common.loader;

import android.app.Activity;
import android.view.View;

import com.bralavo.ad.engine.AdEngine;
import com.bralavo.ad.nativead.NativeAdController;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.AdListener2;

import java.util.List;

/**
 * Wires a component's clickable views to its ad, as AdEngine does for native ads.
 */
public class AdRenderer {
    private final AdEngine engine;

    public AdRenderer(String placementId, Activity activity, int adType) {
        this.engine = new AdEngine(activity, placementId, NativeAdController.MODE_SINGLE);
    }

    public void setListener(AdListener2 listener) {
        engine.setEventListener(listener);
    }

    public void registerView(AdInfo adInfo, View rootView, List<View> clickableViews) {
        // A null or empty list makes the root view itself clickable.
        engine.registerViews(adInfo, rootView, clickableViews);
    }

    public void destroy() {
        engine.destroy();
    }
}
