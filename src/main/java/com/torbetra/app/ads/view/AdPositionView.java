/*
 * Ad container that picks a carousel layout holder for an AdvertGroup by its source. It forwards
 * padding and image radius settings to whichever child holder BasicFormatsAdViewImpl currently
 * holds. Both setters do nothing while there is no child.
 */
package com.torbetra.app.ads.view;

import static com.torbetra.app.ads.base.AdLoaderBase.PLATFORM_ADMOB;
import static com.torbetra.app.ads.base.AdLoaderBase.PLATFORM_APPLOVIN;
import static com.torbetra.app.ads.base.AdLoaderBase.PLATFORM_BRALAVO;
import static com.torbetra.app.ads.base.AdLoaderBase.PLATFORM_YEAHMOBI;

import android.content.Context;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ad.core.AdLayoutHolder;
import com.torbetra.app.ad.core.BasicFormatsAdViewImpl;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.view.carousel.CarouselAdmobView;
import com.torbetra.app.ads.view.carousel.CarouselAppView;

public class AdPositionView extends BasicFormatsAdViewImpl {


    public static AdPositionView create(Context context) {
        return new AdPositionView(context);
    }

    public AdPositionView(Context context) {
        super(context);
    }

    /**
     * Yeahmobi, AppLovin and Bralavo share the app carousel, and AdMob gets its own carousel
     * holder.
     */
    @Override
    protected AdLayoutHolder createChildView(AdvertGroup advertGroup) {
        // Stays null for any source other than the four platform constants, for example an empty
        // or unknown source string.
        AdLayoutHolder holder = null;

        if (StringUtils.equals(advertGroup.getSource(), PLATFORM_YEAHMOBI)
                || StringUtils.equals(advertGroup.getSource(), PLATFORM_APPLOVIN)) {
            holder = new CarouselAppView();
        } else if (StringUtils.equals(advertGroup.getSource(), PLATFORM_ADMOB)) {
            holder = new CarouselAdmobView();
        } else if (StringUtils.equals(advertGroup.getSource(), PLATFORM_BRALAVO)) {
            holder = new CarouselAppView();
        }

        return holder;
    }

    public void setChildPadding(int left, int top, int right, int bottom) {


        // The padding is passed to the child's onLayoutBounds in left, top, right, bottom order.
        // With no child yet the values are dropped, not kept for later, so call this after a child
        // exists.
        if (getFormatsChildAdView() != null)
            getFormatsChildAdView().onLayoutBounds(left, top, right, bottom);


    }

    public void setAdsImageRadius(int radius) {
        if (getFormatsChildAdView() != null)
            getFormatsChildAdView().setAdsImageRadius(radius);
    }
}
