/*
 * Notification entry built through its own factory. Binding defers entirely to NotifyItem, so it
 * uses the same layout and the same row rendering.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;

import org.json.JSONObject;

public class NotifyDetailItem extends NotifyItem {

    public static NotifyDetailItem parseDetailJson(JSONObject jsonObject) {
        NotifyDetailItem notifyDetailItem = new NotifyDetailItem();
        notifyDetailItem.populateFromJson(jsonObject);
        return notifyDetailItem;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        super.bindViewHolder(holder);
    }
}
