/*
 * Ad container whose createChildView returns an AppListAdView holder for each of the four known
 * platform sources. A Yeahmobi, AppLovin, AdMob or Bralavo group is therefore rendered in the same
 * app list layout.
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
import com.torbetra.app.ads.view.applist.AppListAdView;

public class BralavoFormatsAdView extends BasicFormatsAdViewImpl {


    public static BralavoFormatsAdView create(Context context) {
        return new BralavoFormatsAdView(context);
    }

    public BralavoFormatsAdView(Context context) {
        super(context);

    }

    @Override
    protected AdLayoutHolder createChildView(AdvertGroup advertGroup) {
        // Any source outside the four platform constants leaves this null, and null is what the
        // method returns for it.
        AdLayoutHolder holder = null;

        if (StringUtils.equals(advertGroup.getSource(), PLATFORM_YEAHMOBI)
                || StringUtils.equals(advertGroup.getSource(), PLATFORM_APPLOVIN)) {
            holder = new AppListAdView();
        } else if (StringUtils.equals(advertGroup.getSource(), PLATFORM_ADMOB)) {
            holder = new AppListAdView();
        } else if (StringUtils.equals(advertGroup.getSource(), PLATFORM_BRALAVO)) {
            holder = new AppListAdView();
        }

        return holder;
    }


}
