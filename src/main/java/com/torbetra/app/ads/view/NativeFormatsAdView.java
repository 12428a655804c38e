/*
 * Native ad container that supplies the holder BasicFormatsAdViewImpl uses to render a group. The
 * AdMob holder binds an SDK NativeAppInstallAd, while the generic holder binds URL and text fields
 * carried in NativeAdInfo.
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
import com.torbetra.app.ads.view.nativead.AdmobNativeAdView;
import com.torbetra.app.ads.view.nativead.GenericNativeAdView;

public class NativeFormatsAdView extends BasicFormatsAdViewImpl {


    public static NativeFormatsAdView create(Context context) {
        return new NativeFormatsAdView(context);
    }

    public NativeFormatsAdView(Context context) {
        super(context);
    }

    /**
     * Chooses the holder by source. Yeahmobi, AppLovin and Bralavo share the generic layout, and
     * AdMob gets its own holder for the SDK's ad view.
     */
    @Override
    protected AdLayoutHolder createChildView(AdvertGroup advertGroup) {
        // Remains null for a source outside the four platform constants, so such a group gets no
        // holder from this method.
        AdLayoutHolder holder=null;

        if (StringUtils.equals(advertGroup.getSource(),PLATFORM_YEAHMOBI)
                || StringUtils.equals(advertGroup.getSource(),PLATFORM_APPLOVIN)){
            holder=new GenericNativeAdView();
        }else if(StringUtils.equals(advertGroup.getSource(),PLATFORM_ADMOB)){
            holder=new AdmobNativeAdView();
        }else if(StringUtils.equals(advertGroup.getSource(),PLATFORM_BRALAVO)){
            holder=new GenericNativeAdView();
        }

        return holder;
    }

}
