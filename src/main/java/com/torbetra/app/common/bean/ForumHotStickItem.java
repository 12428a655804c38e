/*
 * Forum post row that shows a title preceded by optional sticky and essence badges, rebuilt on
 * each bind from the inherited digest and display-order strings.
 */
package com.torbetra.app.common.bean;

import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.ForumPostBean;

public class ForumHotStickItem extends ForumPostBean {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_hot_stick_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        LinearLayout vTitleLayout = (LinearLayout) holder.getView(R.id.tutu_forum_plate_hot_stick_title_layout);
        // Clears the badges left by an earlier bind of this recycled row.
        vTitleLayout.removeAllViews();
        boolean notifyStick = false;
        boolean excellent = false;
        // If either value fails to parse, both flags stay false, because neither is assigned until
        // both parses succeed.
        try {
            int recom = Integer.parseInt(getDigest());
            int sticky = Integer.parseInt(getDisplayOrder());
            excellent = recom > 0 ? true : false;
            notifyStick = sticky > 0 ? true : false;
        } catch (Exception exception) {
        }
        if (excellent) {
            vTitleLayout.addView(createEssentialView(holder.getConvertView().getContext()), 0);
        }
        // Inserted at index 0 after the essence badge, so the sticky badge ends up first.
        if (notifyStick) {
            vTitleLayout.addView(createStickView(holder.getConvertView().getContext()), 0);
        }
        holder.setText(R.id.tutu_forum_plate_hot_stick_title, getTitle());
    }

}
