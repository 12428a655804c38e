// Stand-in for the AdMob SDK (ad services are not rebuilt): shows the interstitial's plain fill; a tap is the ad's click.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final InterstitialAd ad = InterstitialAd.showing;
        TextView text = new TextView(this);
        // This stub shows only a label with the unit extra, where the SDK's activity shows the ad.
        text.setText("AdMob interstitial " + getIntent().getStringExtra("unit"));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && ad.listener != null) {
                    ad.listener.onAdClicked();
                }
            }
        });
        setContentView(text);
        if (ad != null && ad.listener != null) {
            ad.listener.onAdOpened();
        }
    }
}
