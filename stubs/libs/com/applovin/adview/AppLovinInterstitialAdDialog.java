// Stand-in for the AppLovin SDK (ad services are not rebuilt): show() receives a plain fill and shows it in AppLovinInterstitialActivity.
package com.applovin.adview;

import android.content.Context;
import android.content.Intent;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinInterstitialAdDialog {
    static AppLovinInterstitialAdDialog showing;
    private final Context context;
    final AppLovinAd ad = new AppLovinAd() {
    };
    AppLovinAdDisplayListener displayListener;
    AppLovinAdClickListener clickListener;
    private AppLovinAdLoadListener loadListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * This stub loads nothing: show() reports the fill to the load listener at once and then
     * starts its own activity.
     */
    public void show() {
        if (loadListener != null) {
            loadListener.adReceived(ad);
        }
        showing = this;
        context.startActivity(new Intent(context, AppLovinInterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
