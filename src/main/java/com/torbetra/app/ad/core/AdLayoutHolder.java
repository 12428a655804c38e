/*
 * Holds one ad layout inflated outside any view hierarchy, together with the icon and image sizes
 * used when binding it. The constructor takes its context from AdManager.getConfig, so
 * TutuAdSdk.init must have run first. It then loads default sizes from dimension resources,
 * inflates the layout named by getLayoutName and passes it to bindLayout. Subclasses fill in
 * bindAd. BasicFormatsAdViewImpl gets holders from createChildView and adds their views to itself.
 */
package com.torbetra.app.ad.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.app.frame.R;
import com.torbetra.app.ad.manager.AdManager;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

public abstract class AdLayoutHolder<T extends View> {
    private T view;
    private Context context;

    private int adIconWidth;
    private int adIconHeight;
    private int adsImageWidth;
    private int adsImageHeight;
    private int adsImageRadius;

    public AdLayoutHolder() {
        super();
        this.context = AdManager.getConfig().getContext();
        // getDimension gives a float, and the cast truncates it. The icon is square, so its height
        // copies its width; the image width stays 0 until setAdsImageWidth is called.
        adIconWidth = (int) context.getResources().getDimension(R.dimen.tutu_list_app_ad_icon_size);
        adIconHeight = adIconWidth;
        adsImageHeight = (int) context.getResources().getDimension(R.dimen.tutu_list_app_ad_image_height);
        adsImageRadius = (int) context.getResources().getDimension(R.dimen.tutu_list_app_ad_image_radius);
        // Runs inside the constructor, so getLayoutName and bindLayout are called before any
        // subclass field is initialised and must not rely on one.
        inflateView();
    }

    public void onLayoutBounds(int left, int top, int right, int bottom) {

    }

    public T getView() {
        return view;
    }

    public Context getContext() {
        return context;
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

    protected void setAdIconSize(int size) {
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

    protected int getAdsImageRadius() {
        return adsImageRadius;
    }

    public synchronized void inflateView() {
        // Inflated with a null parent, so the layout params in the root's XML are not applied.
        // ResourceHelper finds the layout id by name.
        view = (T) LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), getLayoutName()), null);
        bindLayout(view);
    }


    public abstract void bindLayout(T view);

    public abstract void bindAd(final NativeAdInfo advert);

    public abstract String getLayoutName();
}
