/*
 * Holds one search hit as six strings read from JSON: related id, title, icon, description, type
 * and score. fromJson creates a new instance and fills it through populateFromJson, so both paths
 * share the same key mapping.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class SearchResult {

    private String title;
    private String relateId;
    private String icon;
    private String desc;
    private String type;
    private String score;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getRelateId() {
        return relateId;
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

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void populateFromJson(JSONObject json) {
        setRelateId(json.optString("relate_id"));
        setTitle(json.optString("title"));
        setIcon(json.optString("icon"));
        setDesc(json.optString("desc"));
        setType(json.optString("type"));
        // The score is kept as text rather than a number; like every other field here, a missing
        // key becomes an empty string.
        setScore(json.optString("score"));
    }

    public static SearchResult fromJson(JSONObject json) {
        SearchResult searchResult = new SearchResult();
        searchResult.populateFromJson(json);
        return searchResult;
    }

}
