/*
 * A RelativeLayout base for one native ad slot. requestAd or loadAdWithListener asks for ads at
 * the position code given to setAdPositionCode, passing this view as the AdResponseListener.
 * onAdsReceived hands the first group to AdFactory.createAdapter with this view as the TutuAdView
 * target. setTutuAdvert stores the advert, binds it through the subclass's bindAd and shows the
 * slot. A loading flag keeps a second request from starting while one is pending; performRequest
 * sets it, and setTutuAdvert, onNoAd or a missing position code clear it. Subclasses build their
 * children in setupViews, and the slot shrinks to zero size whenever it is GONE.
 */
package com.torbetra.app.ad.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.ad.sdk.AdListener2;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.bean.TutuOfferBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 通用广告布局
 */
public abstract class AbsTutuBasicAdViewImpl extends RelativeLayout implements AdResponseListener, TutuAdView {
    /**
     * Held through a WeakReference, so registering a listener does not keep it reachable from this
     * view.
     */
    private WeakReference<AdListener2> listener;
    /**
     * True from performRequest until setTutuAdvert or onNoAd; while true, further requests are
     * ignored.
     */
    private boolean loading;
    /**
     * The last advert delivered by setTutuAdvert; refresh rebinds it instead of asking for a new
     * one.
     */
    private NativeAdInfo tutuAdvert;
    private String adPositionCode;

    /**
     * Sizes in pixels. adsImageWidth starts at 0 unless a subclass calls setAdsImageWidth; the
     * image width and height go into each placement request.
     */
    private int adIconWidth;
    private int adIconHeight;
    private int adsImageWidth;
    private int adsImageHeight;
    private int adsImageRadius;

    public AbsTutuBasicAdViewImpl(Context context) {
        this(context, null);
    }

    public AbsTutuBasicAdViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsTutuBasicAdViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getDimension returns a float and the cast truncates it, e.g. 47.6 becomes 47. The icon
        // is square, so its height copies its width.
        adIconWidth = (int) getResources().getDimension(R.dimen.tutu_list_app_ad_icon_size);
        adIconHeight = adIconWidth;
        adsImageHeight = (int) getResources().getDimension(R.dimen.tutu_list_app_ad_image_height);
        adsImageRadius = (int) getResources().getDimension(R.dimen.tutu_list_app_ad_image_radius);
    }

    @Override
    public View getClickView() {
        // The whole layout is the click target.
        return AbsTutuBasicAdViewImpl.this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view is inflated from XML, after its children exist,
        // so setupViews can look them up; a view built only in code never gets this call.
        setupViews();
    }

    protected void setAdsImageWidth(int width) {
        adsImageWidth = width;
    }

    public int getAdsImageWidth() {
        return adsImageWidth;
    }

    public void setAdsImageHeight(int height) {
        adsImageHeight = height;
    }

    public int getAdsImageHeight() {
        return adsImageHeight;
    }

    protected void setAdsIconSize(int size) {
        adIconHeight = size;
        adIconWidth = size;
    }

    public int getAdIconWidth() {
        return adIconWidth;
    }

    public int getAdIconHeight() {
        return adIconHeight;
    }

    public void setAdsImageRadius(int advertImageRadius) {
        this.adsImageRadius = advertImageRadius;
    }

    public void setAdPositionCode(String adPositionCode) {
        this.adPositionCode = adPositionCode;
    }

    public String getAdPositionCode() {
        return adPositionCode;
    }

    protected int getAdsImageRadius() {
        return adsImageRadius;
    }

    public void requestAd() {
        loadAdWithListener(null);
    }

    public void loadAdWithListener(AdListener2 l) {
        // A null listener keeps any listener set earlier rather than clearing it.
        if(null != l) {
            listener = new WeakReference<>(l);
        }
        performRequest();
    }

    synchronized void performRequest() {
        if (loading) {
            return;
        }

        loading = true;

        // Hides the slot only when nothing has been shown yet, so an ad already on screen stays
        // visible while a new one loads.
        if (tutuAdvert == null) {
            setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(getAdPositionCode())) {
            // The slot carries the current image width and height; the width is 0 unless
            // setAdsImageWidth was called.
            AdRequests.PlacementSpec spec = new AdRequests.PlacementSpec(getAdPositionCode(), adsImageWidth, adsImageHeight);
            AdRequests.requestAdsWithCallback(AdRequests.newRequest().addSlot(spec), AbsTutuBasicAdViewImpl.this);
        } else {
            // No request is made without a position code; loading is cleared so a later call can
            // try again once a code is set.
            loading = false;
            setVisibility(GONE);
        }

    }
    /**
     * Reuses a delivered advert if there is one. Otherwise it starts a request, which
     * performRequest ignores while one is still loading.
     */
    public void refresh() {
        if (tutuAdvert != null) {
            bindAd(tutuAdvert);
            setVisibility(VISIBLE);
        } else {
            performRequest();
        }
    }


    @Override
    public void setTutuAdvert(final NativeAdInfo advert) {
        // Stores the advert for refresh, binds it through the subclass, clears loading so a new
        // request may start, then shows the slot.
        tutuAdvert = advert;
        bindAd(advert);
        loading = false;
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onOfferClicked(TutuOfferBean adOffer) {
        //don't do any thing
    }

    @Override
    public void onNoAd() {
        // Clears loading so a later request can run, and collapses the slot.
        loading = false;
        setVisibility(View.GONE);
    }

    @Override
    public void getAdFailed() {
    }


    @Override
    public void onAdExposed() {
    }

    @Override
    public void onAdsReceived(List<AdvertGroup> advertGroups) {

        // Only the first group is handed on, with this view as the target; an empty list changes
        // nothing.
        if (advertGroups.size() >= 1) {
            AdFactory.createAdapter(advertGroups.get(0), this);
        }
    }

    protected abstract void setupViews();

    public abstract void bindAd(final NativeAdInfo advert);

    @Override
    public void setVisibility(int visibility) {
        // Besides the visibility, the layout params are changed in place: GONE sets width and
        // height to 0, and any other value sets MATCH_PARENT width and WRAP_CONTENT height. A view
        // that has no layout params yet is left as it is.
        super.setVisibility(visibility);
        ViewGroup.LayoutParams params = getLayoutParams();
        if(null != params) {
            if(visibility == View.GONE) {
                params.width = 0;
                params.height = 0;
            } else {
                params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }
    public abstract int getLayoutID();
}
