/*
 * Holds one ad group as the server describes it: a group id, a title and type, an open or closed
 * flag, a source, a weakly held request callback, an optional third-party slot, and a list of its
 * own ad items. The nested AdvertItem and ThirdPartyAdvert classes each fill themselves from a
 * JSONObject. Loaders read isShowable and getThirdParty to choose between an interstitial and a
 * native request. getThirdParty and getItems create empty objects on first use, so callers never
 * get null from them.
 */
package com.torbetra.app.ads.bean;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ad.sdk.AdListener2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告集合
 */

public class AdvertGroup {

    /**
     * This lock is static, so every AdvertGroup instance shares it, and only addItem takes it.
     */
    private static Object LOCK = new Object();

    private String groupId;
    private String type;
    private String title;

    private boolean closed;

    private String source;

    private WeakReference<AdListener2> callback; //广告请求回调

    private ThirdPartyAdvert thirdParty; //第三方广告位

    private List<AdvertItem> items; //广告资源集合

    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

    public String getGroupId(){
        return groupId;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType(){
        return type;
    }

    public void setClosed(boolean closed){
        this.closed = closed;
    }

    /**
     * This checks the title, not the type. It is true only for an open group whose title equals
     * "interstitial", and in that case AdmobAdLoader loads an interstitial whatever the unit type
     * is.
     */
    public boolean isShowable(){
        return !closed && StringUtils.isEqual(getTitle(),"interstitial");
    }

    public void setSource(String source){
        this.source = source;
    }

    public String getSource(){
        return source;
    }

    public void setThirdParty(ThirdPartyAdvert thirdParty){
        this.thirdParty = thirdParty;
    }

    public ThirdPartyAdvert getThirdParty(){
        // When nothing has been set, a fresh ThirdPartyAdvert is stored and returned, so later
        // calls return that same object and callers can chain getters without a null check.
        if(thirdParty == null){
            thirdParty = new ThirdPartyAdvert();
        }
        return thirdParty;
    }

    public void addItem(AdvertItem item){
        synchronized(LOCK){
            if(items == null){
                items = new ArrayList<>();
            }
            // A null item is dropped. The list is still created, so after addItem(null) getItems
            // returns an empty list rather than a new one.
            if(item != null)
                items.add(item);
        }
    }

    public List<AdvertItem> getItems(){
        if(items == null){
            items = new ArrayList<>();
        }
        return items;
    }

    public void setCallback(AdListener2 listener){
        // The listener is held weakly, so this group does not keep the caller alive, and once the
        // listener is collected the group can no longer reach it.
        callback = new WeakReference<>(listener);
    }

    public AdListener2 getCallback(){
        // setCallback must run before this, because callback is only created there. The result can
        // be null once the listener has been collected.
        return callback.get();
    }

    /**
     * 单个广告资源对象
     */
    public static class AdvertItem{
        private String id;
        private String picUrl;
        private String name; //标题
        private String trackingUrl;
        private String template; //广告模板
        private String showUrl;
        private String clickUrl;

        public void setId(String id){
            this.id = id;
        }

        public String getId(){
            return id;
        }

        public void setName(String name){
            this.name = name;
        }

        public String getName(){
            return name;
        }

        public void setTemplate(String template){
            this.template = template;
        }

        public String getTemplate(){
            return template;
        }

        public void setTrackingUrl(String url){
            trackingUrl = url;
        }

        public String getTrackingUrl(){
            return trackingUrl;
        }

        public void setPicUrl(String url){
            picUrl = url;
        }

        public String getPicUrl(){
            return picUrl;
        }

        public void setShowUrl(String url){
            showUrl = url;
        }

        public String getShowUrl(){
            return showUrl;
        }

        public void setClickUrl(String clickUrl){
            this.clickUrl = clickUrl;
        }

        public String getClickUrl(){
            return clickUrl;
        }

        /**
         * optString returns an empty string for a missing key, so every field ends up non-null
         * after this call.
         */
        public void fromJson(JSONObject json){
            setId(json.optString("adv_id"));
            setTemplate(json.optString("adv_template"));
            setPicUrl(json.optString("pic_url"));
            setTrackingUrl(json.optString("tracking_url"));
            setName(json.optString("adv_name"));
            setShowUrl(json.optString("showUrl"));
            setClickUrl(json.optString("clickUrl"));
        }
    }


    /**
     * 第三方广告对象
     */
    public static class ThirdPartyAdvert {
        private String thirdId;
        private String unitType;
        private String showUrl;
        private String clickUrl;

        public void fromJson(JSONObject json){
            // A null json leaves every field as it was.
            if(json != null) {
                setThirdId(json.optString("thrid_id"));
                setUnitType(json.optString("unit_type"));
                setShowUrl(json.optString("showUrl"));
                setClickUrl(json.optString("clickUrl"));
            }
        }

        @Override
        public String toString(){
            // Reports only the id and the unit type, which is what a loader uses to choose the
            // request.
            return "thridId = " + getThirdId() +
                    "  unitType = " + getUnitType();
        }

        public void setThirdId(String id){
            // An id that StringUtils.isEmpty reports empty is stored as an empty string. Any other
            // id is trimmed, so " abc " is stored as "abc".
            thirdId = !StringUtils.isEmpty(id) ? id.trim() : "";
        }

        public String getThirdId(){
            return thirdId;
        }

        public void setUnitType(String type){
            unitType = type;
        }

        public void setShowUrl(String url){
            showUrl = url;
        }

        public String getShowUrl(){
            return showUrl;
        }

        public String getUnitType(){
            return unitType;
        }

        public void setClickUrl(String clickUrl){
            this.clickUrl = clickUrl;
        }

        public String getClickUrl(){
            return this.clickUrl ;
        }
    }
}
