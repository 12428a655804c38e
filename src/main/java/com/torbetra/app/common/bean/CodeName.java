/*
 * Holds a code and name pair read from JSON. populateFromJson fills both fields through optString,
 * so a missing key gives an empty string rather than null.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class CodeName {

    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void populateFromJson(JSONObject json) {
        setCode(json.optString("code"));
        setName(json.optString("name"));
    }
}
