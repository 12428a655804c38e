// Stand-in for the AdMob SDK (ad services are not rebuilt): an interstitial that loads a plain fill and shows it in AdActivity.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    static InterstitialAd showing;
    private final Context context;
    private String unitId;
    AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored and nothing is fetched: any non-empty unit id loads, while AdMob
     * requests an ad from its servers.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(unitId)) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        showing = this;
        context.startActivity(new Intent(context, AdActivity.class).putExtra("unit", unitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
