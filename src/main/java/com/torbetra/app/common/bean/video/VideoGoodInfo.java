/*
 * Carries only the like state of one video: its id, the liked flag and the like count.
 * fillFromJson reads the same keys and defaults as VideoBean.parseJson, so this state can be
 * copied onto a VideoBean. A missing id becomes an empty string, and missing numbers become 0.
 */
package com.torbetra.app.common.bean.video;

import org.json.JSONObject;

public class VideoGoodInfo {
    private String id;
    private int goodButtonFlag;
    private int goodButtons;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setGoodButtonFlag(int goodButtonFlag) {
        this.goodButtonFlag = goodButtonFlag;
    }

    public int getGoodButtonFlag() {
        return this.goodButtonFlag;
    }

    public void setGoodButtons(int goodButtons) {
        this.goodButtons = goodButtons;
    }

    public int getGoodButtons() {
        return this.goodButtons;
    }

    public void fillFromJson(JSONObject jsonObject) {
        setId(jsonObject.optString("id"));
        setGoodButtonFlag(jsonObject.optInt("good_button_flag", 0));
        setGoodButtons(jsonObject.optInt("good_buttons", 0));
    }
}
