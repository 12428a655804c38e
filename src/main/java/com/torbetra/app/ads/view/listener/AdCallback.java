/*
 * Callbacks for ad events: a loaded ad layout, a loaded offer, and the ad being shown, clicked or
 * closed.
 */
package com.torbetra.app.ads.view.listener;

import com.torbetra.app.ad.core.BaseAdLayout;
import com.torbetra.app.ads.bean.TutuOfferBean;

public interface AdCallback {
  void onAdLoaded(BaseAdLayout baseAdLayout);

  void onOfferLoaded(TutuOfferBean offerBean);

  void onAdShown();

  void onAdClicked();

  void onAdClosed();
}
