/*
 * Banner ad container that creates a BannerAdView holder for Yeahmobi and AppLovin groups.
 */
package com.torbetra.app.ads.view;

import static com.torbetra.app.ads.base.AdLoaderBase.PLATFORM_ADMOB;
import static com.torbetra.app.ads.base.AdLoaderBase.PLATFORM_APPLOVIN;
import static com.torbetra.app.ads.base.AdLoaderBase.PLATFORM_YEAHMOBI;

import android.content.Context;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ad.core.AdLayoutHolder;
import com.torbetra.app.ad.core.BasicFormatsAdViewImpl;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.view.banner.BannerAdView;

public class YeahmobiFormatsAdView extends BasicFormatsAdViewImpl {


    public static YeahmobiFormatsAdView create(Context context) {
        return new YeahmobiFormatsAdView(context);
    }

    public YeahmobiFormatsAdView(Context context) {
        super(context);
    }

    @Override
    protected AdLayoutHolder createChildView(AdvertGroup advertGroup) {
        // Declared as BannerAdView but returned as AdLayoutHolder. It stays null for AdMob and for
        // every other source, including Bralavo, which this method doesn't test.
        BannerAdView holder = null;

        if (StringUtils.equals(advertGroup.getSource(), PLATFORM_YEAHMOBI)
                || StringUtils.equals(advertGroup.getSource(), PLATFORM_APPLOVIN)) {
            holder = new BannerAdView();
        } else if (StringUtils.equals(advertGroup.getSource(), PLATFORM_ADMOB)) {

        }

        return holder;
    }


}
