// Stand-in for Umeng push's message, written from the app's callers: the fields of a push body
// {"display_type", "body": {"title", "text", "custom", "after_open"}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public String after_open;
    private final JSONObject raw;

    public UMessage(JSONObject raw) throws JSONException {
        this.raw = raw;
        display_type = raw.optString("display_type");
        JSONObject body = raw.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        after_open = body.optString("after_open");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
