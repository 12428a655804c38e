/*
 * Adds a static factory that creates an instance and fills it through the inherited
 * populateFromJson.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class SpecialInfo extends NotifyItem {

    public static SpecialInfo fromJson2(JSONObject json) {
        SpecialInfo specialInfo = new SpecialInfo();
        specialInfo.populateFromJson(json);
        return specialInfo;
    }
}
