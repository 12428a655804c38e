/*
 * Implemented by the ad views here. It supplies the bound advert, offer clicks, exposure and
 * failure callbacks, and the view that takes clicks.
 */
package com.torbetra.app.ad.core;

import android.view.View;

import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.bean.TutuOfferBean;

public interface TutuAdView<T extends View> {
    void onOfferClicked(final TutuOfferBean offer);

    void onAdExposed();

    void getAdFailed();

    T getClickView();

    void setTutuAdvert(NativeAdInfo advert);
}
