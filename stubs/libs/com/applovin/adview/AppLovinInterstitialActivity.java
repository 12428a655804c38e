// Stand-in for the AppLovin SDK (ad services are not rebuilt): shows the interstitial's plain fill; a tap is the ad's click.
package com.applovin.adview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AppLovinInterstitialActivity extends Activity {
    private AppLovinInterstitialAdDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = AppLovinInterstitialAdDialog.showing;
        TextView text = new TextView(this);
        // This stub shows only a label, where the SDK's activity shows the ad's creative.
        text.setText("AppLovin interstitial");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.clickListener != null) {
                    dialog.clickListener.adClicked(dialog.ad);
                }
            }
        });
        setContentView(text);
        if (dialog != null && dialog.displayListener != null) {
            dialog.displayListener.adDisplayed(dialog.ad);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.displayListener != null) {
            dialog.displayListener.adHidden(dialog.ad);
        }
    }
}
