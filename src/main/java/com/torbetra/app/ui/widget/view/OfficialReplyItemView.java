/*
 * Row for one OfficialReplyItem: inflated from its layout, then filled by the item through a
 * BaseViewHolder wrapping this view.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.OfficialReplyItem;

public class OfficialReplyItemView extends LinearLayout {
    public static OfficialReplyItemView create(Context context){
        return (OfficialReplyItemView) LayoutInflater.from(context).inflate(R.layout.tutu_official_reply_item_layout,null);
    }


    public OfficialReplyItemView(Context context) {
        this(context, null);
    }

    public OfficialReplyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOfficialReplyHelper(OfficialReplyItem helper){
        // The item is kept as the tag, and a new holder is created on each call with no click ids
        // registered.
        setTag(helper);
        helper.bindViewHolder(new BaseViewHolder(getContext(),this));
    }
}
