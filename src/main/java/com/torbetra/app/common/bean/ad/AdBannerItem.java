/*
 * Wraps one banner ad view as a list item. The view is created once in the constructor, given its
 * position code by setAdPositionCode, and reloaded by loadAd. Because the same view instance is
 * reused on every bind, bindViewHolder empties the recycled FrameLayout and detaches the ad from
 * its old parent before adding it and calling show.
 */
package com.torbetra.app.common.bean.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.ads.view.BannerAdView;

import java.lang.ref.WeakReference;

public class AdBannerItem implements ListItem {
    private String adPositionCode;
    /**
     * Held through a WeakReference, so the item does not keep the Context reachable by itself.
     */
    private WeakReference<Context> contextRef;

    private BannerAdView adView;

    public AdBannerItem(Context context) {
        this.contextRef = new WeakReference<Context>(context);

        adView = BannerAdView.create(context);
    }

    public void setAdPositionCode(String adPositionCode) {
        this.adPositionCode = adPositionCode;
        // The code is stored here and also pushed into the ad view, which is the copy the loading
        // code in the view can see.
        adView.setAdPositionCode(adPositionCode);
    }

    public void loadAd() {
        adView.reset();
        adView.load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_list_app_ad_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        FrameLayout adLayout = (FrameLayout) holder.getConvertView();
        // A recycled holder may still contain another item's ad, so the layout is emptied and ends
        // up holding only this item's view.
        if (adLayout.getChildCount() != 0) {
            adLayout.removeAllViews();
        }

        // Android throws if a view that already has a parent is added again, so the ad is first
        // detached from any previous holder.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adLayout.addView(adView);
        adView.show();
    }
}
