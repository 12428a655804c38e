/*
 * Wraps one inflated ad layout and links it to the AdPresenter singleton. bindOffer records a
 * group's impression and click tracking URLs and hands the group to AdFactory.createAdapter.
 * setTutuAdvert binds the advert, tells the presenter to reload, shows the view and fires the
 * impression URL. onOfferClicked fires the click URL and passes the offer to the presenter. Each
 * URL is cleared once sent, so it goes out at most once per bindOffer. The layout is inflated in
 * the constructor, before any subclass field is initialised.
 */
package com.torbetra.app.ad.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.bean.TutuOfferBean;
import com.torbetra.app.ads.base.AdLoaderBase;
import com.torbetra.app.ads.util.ResourceHelper;

public abstract class BaseAdLayout<T extends View>  implements TutuAdView<T> {
    private T view;
    private AdLoaderBase adHelper;
    private String clickUrl;
    private String impressionUrl;

    public BaseAdLayout(Context context) {
       inflateView(context);
    }

    public Context getContext2() {
        return getView().getContext();
    }

    public View findView(int id) {
        return getView().findViewById(id);
    }

    public String getString2(int id) {
        return  getView().getResources().getString(id);
    }
    private synchronized void inflateView(Context context) {
        this.view = (T) LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, getLayoutName()), null);
        bindLayout(view);
    }

    public AdLoaderBase getAdHelper() {
        return adHelper;
    }

    public abstract String getLayoutName();

    public abstract void bindLayout(T view);

    public abstract void bindAd(final NativeAdInfo advert);

    public T getView() {
        return view;
    }

    public void notifyHidden(){
        AdPresenter.getInstance().onShowSuccess();
    }
    @Override
    public T getClickView() {
        return getView();
    }

    @Override
    public void setTutuAdvert(final NativeAdInfo advert) {
        bindAd(advert);
        AdPresenter.getInstance().onReload();
        getView().setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(impressionUrl)) {
            AdRequests.sendTrackingUrl(impressionUrl);
            impressionUrl = "";
        }
    }



    public void bindOffer(AdvertGroup advertGroup) {
        // Groups from the "myoffer" source take both URLs from their first item, and an empty item
        // list keeps the previous URLs. Every other source takes them from getThirdParty.
        if (StringUtils.equals(advertGroup.getSource(), "myoffer")) {
            if (advertGroup.getItems().size() > 0) {
                impressionUrl = advertGroup.getItems().get(0).getShowUrl();
                clickUrl = advertGroup.getItems().get(0).getClickUrl();
            }
        } else {
            impressionUrl = advertGroup.getThirdParty().getShowUrl();
            clickUrl = advertGroup.getThirdParty().getClickUrl();
        }
        // The adapter is kept so that getAdHelper can return it.
        adHelper = AdFactory.createAdapter(advertGroup, this);

    }
    protected void notifyReady(){
        AdPresenter.getInstance().markClosed();
    }
    @Override
    public void onOfferClicked(TutuOfferBean adOffer) {
        if (!StringUtils.isEmpty(clickUrl)) {
            AdRequests.sendTrackingUrl(clickUrl);
            clickUrl = "";
        }
        AdPresenter.getInstance().onOfferLoaded(adOffer);
    }

    @Override
    public void getAdFailed() {
        AdPresenter.getInstance().onShowFailed();
    }

    public void onRecycle() {

    }

    @Override
    public void onAdExposed() {
    }

    protected abstract void setAdIconSize(int size);
}
