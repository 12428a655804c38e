/*
 * Row for one ForumHotStickItem: inflated from its layout, then filled by the item through a
 * BaseViewHolder wrapping this view.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ForumHotStickItem;

public class HotStickItemView extends LinearLayout {
    public static HotStickItemView create(Context context){
        return (HotStickItemView) LayoutInflater.from(context).inflate(R.layout.tutu_forum_hot_stick_item_layout,null);
    }


    public HotStickItemView(Context context) {
        this(context, null);
    }

    public HotStickItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotStickItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHotStickHelper(ForumHotStickItem helper){
        // The item is kept as the tag; no click ids are registered here, so a caller such as
        // ForumPlateHeaderView attaches the row's click listener.
        setTag(helper);
        helper.bindViewHolder(new BaseViewHolder(getContext(),this));
    }
}
