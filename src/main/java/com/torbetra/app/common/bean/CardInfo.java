/*
 * Holds a title, icon and description read from one JSON object. fillFromJson overwrites all
 * three, and optString stores an empty string for any missing key.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class CardInfo {

    private String title;
    private String icon;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Expects a non-null object, since there is no null check here.
     */
    public void fillFromJson(JSONObject jsonObject) {
        setTitle(jsonObject.optString("title"));
        setDesc(jsonObject.optString("desc"));
        setIcon(jsonObject.optString("icon"));
    }

}
