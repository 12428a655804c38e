/*
 * A FrameLayout ad slot. It requests an ad for its position code and builds a child holder for the
 * first returned group through createChildView. When the advert arrives through setTutuAdvert, the
 * holder's view becomes its only child. Three flags steer requests. loading blocks a request while
 * another is pending. enabled turns false after onNoAd or getAdFailed and blocks requests until
 * enable, reset or a delivered advert sets it again. fallback is set once an offer is clicked and
 * keeps the slot visible while it fetches again. The tracking URLs come from the first group's
 * third-party data.
 */
package com.torbetra.app.ad.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ad.sdk.AdListener2;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.bean.TutuOfferBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *  模块通用实现类
 */
public abstract class BasicFormatsAdViewImpl extends FrameLayout implements AdResponseListener, TutuAdView {

    private AdLayoutHolder childAdView;//实现的内部广告view
    private WeakReference<AdListener2> listenerRef;
    private boolean loading = false;
    private boolean enabled = true;
    private boolean fallback = false;
    private String adPositionCode;
    private String impressionUrl;
    private String clickUrl;

    protected abstract AdLayoutHolder createChildView(AdvertGroup advertGroup);

    @Override
    public void setVisibility(int visibility) {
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

    /**
     * The advert delivered last. refresh rebinds it, while reset and an offer click set it to null
     * so that the next refresh asks for a new ad.
     */
    private NativeAdInfo advert;

    public BasicFormatsAdViewImpl(Context context) {
        this(context, null);
    }

    public BasicFormatsAdViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicFormatsAdViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public AdLayoutHolder getFormatsChildAdView() {
        return childAdView;
    }

    public void requestAd() {
        loadAd(null);
    }


    /**
     * 加载广告
     *
     * @param l
     */
    public void loadAd(final AdListener2 l) {
        if(null != l) {
            listenerRef = new WeakReference<>(l);
        }
        performRequest();
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Drops the bound ad and lifts a block left by an earlier failure, so the next load asks anew.
     */
    public void reset() {
        enable();
        advert = null;
    }

    public void load() {
        requestAd();
    }

    public void show() {
        refresh();
    }

    public void setAdPositionCode(String adPositionCode) {
        this.adPositionCode = adPositionCode;
    }

    public String getAdPositionCode() {
        return adPositionCode;
    }

    synchronized void performRequest() {
        // Also skipped while disabled. For example, after onNoAd, load, show and refresh return
        // here at once until enable or reset is called.
        if (loading || !enabled) {
            return;
        }
        loading = true;
        // Hides the slot only if nothing is bound and no offer has been clicked. After a click,
        // the old content stays up while the next ad loads.
        if (advert == null && !fallback) {
            setVisibility(GONE);
        }
        if (!StringUtils.isEmpty(getAdPositionCode())) {
            // The previous group's tracking URLs are dropped so they cannot fire for the next ad.
            impressionUrl = "";
            clickUrl = "";
            // Width and height are passed as 0 here, while AbsTutuBasicAdViewImpl passes its
            // stored image size.
            AdRequests.PlacementSpec spec = new AdRequests.PlacementSpec(getAdPositionCode(), 0, 0);
            AdRequests.requestAdsWithCallback(AdRequests.newRequest().addSlot(spec), BasicFormatsAdViewImpl.this);
        } else {
            loading = false;
            setVisibility(GONE);
        }

    }

    @Override
    public void onNoAd() {
        loading = false;
        // Repeated refresh or show calls do not request again for this slot until enable or reset
        // is called.
        enabled = false;
        impressionUrl = "";
        clickUrl = "";
        setVisibility(GONE);
    }

    @Override
    public void onAdsReceived(List<AdvertGroup> advertGroups) {

        // Only the first group is used. Its tracking URLs are stored before the adapter is
        // created; no group, or no holder for its source, counts as no ad.
        if (advertGroups.size() >= 1) {
            childAdView = createChildView(advertGroups.get(0));
            impressionUrl = advertGroups.get(0).getThirdParty().getShowUrl();
            clickUrl = advertGroups.get(0).getThirdParty().getClickUrl();
            if (childAdView != null) {
                // The group goes to AdFactory with this slot, not the child holder, as the
                // TutuAdView target.
                AdFactory.createAdapter(advertGroups.get(0), this);
                return;
            }
        }
        onNoAd();
    }

    @Override
    public View getClickView() {
        // The whole slot takes clicks until a holder exists; after that, only the holder's view
        // does.
        return childAdView != null ? childAdView.getView() : BasicFormatsAdViewImpl.this;
    }

    @Override
    public void setTutuAdvert(final NativeAdInfo advert) {
        this.advert = advert;
        if (childAdView != null) {
            childAdView.bindAd(advert);
        }
        loading = false;
        // Replaces any child shown before with the holder's view, so the slot shows one ad at a
        // time.
        removeAllViews();
        addView(childAdView.getView());
        setVisibility(View.VISIBLE);
        // A delivered advert turns requests back on, even after an earlier failure.
        enabled = true;
    }

    @Override
    public void onOfferClicked(TutuOfferBean adOffer) {
        // Clearing the advert and setting fallback makes the refresh below request a new ad while
        // the current view stays visible.
        advert = null;
        fallback = true;
        if (!StringUtils.isBlank(clickUrl)) {
            AdRequests.sendTrackingUrl(clickUrl);
            clickUrl = "";
        }
        refresh();
    }

    @Override
    public void getAdFailed() {
        // Same outcome as onNoAd: requests stay blocked until enable or reset is called.
        enabled = false;
        loading = false;
        impressionUrl = "";
        clickUrl = "";
        setVisibility(GONE);
    }


    @Override
    public void onAdExposed() {
    }


    public void refresh() {
        // Needs both the stored advert and its holder. For example, after reset the advert is
        // null, so this falls through to a request.
        if (advert != null && childAdView != null) {
            childAdView.bindAd(advert);
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            // The impression is reported here, on the first refresh that shows this ad, not in
            // setTutuAdvert. Clearing the URL afterwards keeps it from being sent twice.
            if (!StringUtils.isBlank(impressionUrl)) {
                AdRequests.sendTrackingUrl(impressionUrl);
                impressionUrl = "";
            }
        } else {
            performRequest();
        }
    }
}
