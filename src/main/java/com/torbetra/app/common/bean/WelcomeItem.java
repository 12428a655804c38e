/*
 * Welcome-screen pager page that shows one image resource, set through the constructor or the
 * setter.
 */
package com.torbetra.app.common.bean;

import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.adapter.PagerViewHolder;
import com.feng.droid.tutv.R;

public class WelcomeItem implements PagerItem {

    private int resId;

    public WelcomeItem() {
    }

    public WelcomeItem(int resId) {
        this.resId = resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int getPagerLayoutId() {
        return R.layout.tutu_app_welcome_item_layout;
    }

    @Override
    public void bindPagerView(PagerViewHolder holder) {
        // Zero, which is the default from the empty constructor, and negative ids both skip the
        // call and leave the image view untouched.
        if (getResId() > 0) {
            holder.setImageResource(R.id.tutu_welcome_item_view, getResId());
        }
    }
}
