/*
 * Holds four contact links read from JSON. fillFromJson fills all four, and three of the getters
 * turn a null or empty value into an empty string.
 */
package com.torbetra.app.common.bean;

import com.welvelor.android.appsupport.StringUtils;

import org.json.JSONObject;

public class SocialLinks {

    private String service;
    private String business;
    private String twitter;
    private String youtube;

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return StringUtils.isEmpty(service) ? "" : service;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBusiness() {
        return StringUtils.isEmpty(business) ? "" : business;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getTwitter() {
        return StringUtils.isEmpty(twitter) ? "" : twitter;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    /**
     * Unlike the other getters, this returns the stored value as is, so it is null if it was set
     * to null.
     */
    public String getYoutube() {
        return youtube;
    }

    /**
     * Needs a non-null object.
     */
    public void fillFromJson(JSONObject jsonObject) {
        // The JSON key here is tutu_service, not service.
        setService(jsonObject.optString("tutu_service"));
        setBusiness(jsonObject.optString("business"));
        setTwitter(jsonObject.optString("twitter"));
        setYoutube(jsonObject.optString("youtube"));
    }

}
