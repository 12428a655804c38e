/*
 * Presents one carousel ad view as a list item. The view is built once in the constructor, given
 * its position code, and reset and reloaded by loadAd. Every bind moves that single instance into
 * the recycled holder's FrameLayout: the layout is emptied, the view is detached from any old
 * parent, added, and shown.
 */
package com.torbetra.app.common.bean.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.ads.view.AdPositionView;

public class CarouselAdItem implements ListItem {
    private AdPositionView adView;

    public CarouselAdItem(Context context) {
        this.adView = AdPositionView.create(context);
    }

    public void setAdPositionCode(String adPositionCode) {
        adView.setAdPositionCode(adPositionCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_list_carousel_ad_layout;
    }

    public void loadAd() {
        adView.reset();
        adView.load();
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        FrameLayout adPositionLayout = (FrameLayout) holder.getConvertView();
        // Recycled holders can still hold an earlier item's view, so the layout is emptied before
        // this item's ad goes in.
        if (adPositionLayout.getChildCount() != 0) {
            adPositionLayout.removeAllViews();
        }

        // addView throws for a view that already has a parent, so the ad view is first detached
        // from any previous holder's layout.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adPositionLayout.addView(adView);

        adView.show();
    }
}
