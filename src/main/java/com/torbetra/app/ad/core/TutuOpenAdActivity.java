/*
 * A full-screen open-ad activity that TutuAdSdk.showOpenAdWithExtras starts. It reads the ad code,
 * a passthrough Parcelable and transition animations from its intent. It registers itself with the
 * AdPresenter singleton and asks it to load the ad. It then receives AdCallback events: onAdLoaded
 * puts the ad layout into the root, and onOfferLoaded and onAdClosed finish the activity. finish
 * broadcasts OPEN_AD_ACTION with the passthrough object, any clicked offer and a click flag, which
 * is how the caller learns the outcome.
 */
package com.torbetra.app.ad.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import com.welvelor.android.activity.base.BaseActivity;
import com.torbetra.app.ad.sdk.TutuAdSdk;
import com.torbetra.app.ads.bean.TutuOfferBean;
import com.torbetra.app.ads.util.ResourceHelper;
import com.torbetra.app.ads.view.listener.AdCallback;

/**
 * 开屏Activity
 */
public class TutuOpenAdActivity extends BaseActivity implements View.OnClickListener, AdCallback {

    public static final String EXTRA_AD_CODE = "extra_ad_code";
    public static final String EXTRA_OBJ = "extra_obj";
    public static final String EXTRA_EXIT_ANIM = "extra_exit_anim";
    public static final String EXTRA_ENTER_ANIM = "extra_enter_anim";
    public static final String EXTRA_CLICK = "extra_click";
    public static final String EXTRA_TUTU_OFFER = "extra_tutu_offer";

    private View adView;
    private View logoView;
    /**
     * Set true only by onOfferLoaded, and sent in the finish broadcast as EXTRA_CLICK.
     */
    private boolean clicked = false;
    private FrameLayout rootLayout;
    private Parcelable extraObject;
    private int enterAnim;
    private int exitAnim;
    private String adCode;
    private TutuOfferBean offer;

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayout(this, "tutu_open_ad_layout");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupAd();
    }

    private void setupAd() {
        extraObject = getIntent().getParcelableExtra(EXTRA_OBJ);
        adCode = getIntent().getStringExtra(EXTRA_AD_CODE);
        exitAnim = getIntent().getIntExtra(EXTRA_EXIT_ANIM, 0);
        enterAnim = getIntent().getIntExtra(EXTRA_ENTER_ANIM, 0);
        adView = findViewById(ResourceHelper.getIdRes(getApplicationContext(), "tutu_open_ad_view"));
        logoView = findViewById(ResourceHelper.getIdRes(getApplicationContext(), "tutu_open_logo_view"));
        rootLayout = (FrameLayout) findViewById(ResourceHelper.getIdRes(getApplicationContext(), "tutu_open_ad_root_layout"));
        // Registered before loadAd is called, so a result that comes during the load already has a
        // target.
        AdPresenter.getInstance().setAdView(this);
        AdPresenter.getInstance().loadAd(adCode);
        // The logo shows until onAdClicked swaps it for the ad view.
        adView.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity clears the click flag, so a later close reports no click.
        clicked = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the caller's animations; both default to 0, which Android treats as no animation
        // for that side.
        overridePendingTransition(enterAnim, exitAnim);
        Intent intent = new Intent();
        if (extraObject != null) {
            intent.putExtra(EXTRA_OBJ, extraObject);
        }
        if (offer != null) {
            intent.putExtra(EXTRA_TUTU_OFFER, offer);
        }
        // The broadcast goes out on every finish, and EXTRA_CLICK is false unless an offer was
        // loaded.
        intent.putExtra(EXTRA_CLICK, clicked);
        intent.setAction(TutuAdSdk.OPEN_AD_ACTION);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdPresenter.getInstance().release();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Back is honoured only while the presenter reports an active countdown; at any other time
        // the press is ignored.
        if (AdPresenter.getInstance().isCountdownActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClicked() {
        adView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
    }

    @Override
    public void onAdClosed() {
        clicked = false;
        finish();
    }

    @Override
    public void onOfferLoaded(TutuOfferBean offer) {
        clicked = true;
        this.offer = offer;
        finish();
    }

    @Override
    public void onAdLoaded(BaseAdLayout ad) {
        // Removes every existing child of the root so that the ad layout is its only child.
        rootLayout.removeAllViews();
        rootLayout.addView(ad.getView());
    }

}
