/*
 * Holds the display fields of a native ad (headline, body, call to action, icon, image, price,
 * store, rating, advertiser, click, display and impression URLs) together with an optional Google
 * Mobile Ads NativeAppInstallAd. It has only plain getters and setters and no logic or validation,
 * so every field stays null until it is set. NativeAppInstallListener fills in only the
 * NativeAppInstallAd, so views bound from such an object must read their content from that SDK
 * object and not from the string fields. RollAdvert extends this class, so each pager ad item also
 * carries all of these fields.
 */
package com.torbetra.app.ads.bean;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * 原生广告对象
 */

public class NativeAdInfo {

    /**
     * The string fields are copied as given, with no trimming or checks, and no setter sets any
     * field other than its own.
     */
    private String headline;
    private String body;
    private String callToAction;
    private String icon;
    private String image;
    private String price;
    private String clickUrl;
    private String store;
    private String rating;
    private String advertiser;
    private String displayUrl;
    private String impressionUrl;

    /**
     * This reference to the SDK ad stays reachable for as long as this object does, and it is the
     * only non-String field.
     */
    private NativeAppInstallAd nativeAd;

    public void setHeadline(String headline){
        this.headline = headline;
    }

    public String getHeadline(){
        return headline;
    }

    public void setBody(String body){
        this.body = body;
    }

    public String getBody(){
        return body;
    }

    /**
     * Stores the text of the call-to-action button as given.
     */
    public void setCallToAction(String calAac){
        callToAction = calAac;
    }

    public String getCallToAction(){
        return callToAction;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }

    public String getIcon(){
        return icon;
    }

    public void setPrice(String price){
        this.price = price;
    }

    public String getPrice(){
        return price;
    }

    public void  setStore(String store){
        this.store = store;
    }

    public String getStore(){
        return store;
    }

    public void setRating(String rating){
        this.rating = rating;
    }

    public String getRating(){
        return rating;
    }

    public void setImage(String image){
        this.image = image;
    }

    public String getImage(){
        return image;
    }

    public void setClickUrl(String url){
        this.clickUrl = url;
    }

    public String getClickUrl(){
        return clickUrl;
    }

    public NativeAppInstallAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAppInstallAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setAdvertiser(String advertiser){
        this.advertiser = advertiser;
    }

    public String getAdvertiser(){
        return advertiser;
    }

    public void setImpressionUrl(String impUrl){
        impressionUrl = impUrl;
    }

    public String getImpressionUrl(){
        return impressionUrl;
    }

    public void setDisplayUrl(String url){
        displayUrl = url;
    }

    public String getDisplayUrl(){
        return displayUrl;
    }
}
