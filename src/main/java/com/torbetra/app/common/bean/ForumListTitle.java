/*
 * Section header row whose whole layout is a single TextView showing a string resource.
 */
package com.torbetra.app.common.bean;

import android.widget.TextView;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class ForumListTitle implements ListItem {

    private int titleResId;

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_list_title_layout;
    }

    /**
     * The convert view is cast directly, so the layout root must be a TextView, and titleResId
     * must hold a valid string resource id before binding.
     */
    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        ((TextView) holder.getConvertView()).setText(getTitleResId());
    }

}
