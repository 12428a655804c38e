/*
 * A list row that only inflates its layout; binding leaves every inflated view exactly as the
 * layout defines it.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class ActivityItem implements ListItem {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_activity_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
    }
}
