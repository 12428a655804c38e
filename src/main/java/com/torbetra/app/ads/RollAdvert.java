/*
 * Describes one page of a rolling pager that is also an ad record. When the pager binds the page,
 * the item passes its position code to the page's AdPositionView and starts that view's ad
 * request.
 */
package com.torbetra.app.ads;

import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.adapter.PagerViewHolder;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.view.AdPositionView;

public class RollAdvert extends NativeAdInfo implements PagerItem {

    private String positionCode;

    @Override
    public int getPagerLayoutId() {
        // The pager uses this value to pick the page layout, so the layout behind it must inflate
        // to an AdPositionView, or the cast in bindPagerView fails.
        return 2;
    }

    public void setPositionCode(String positionCode){
        this.positionCode = positionCode;
    }

    public String getPositionCode(){
        return positionCode;
    }

    @Override
    public void bindPagerView(PagerViewHolder holder) {
        final AdPositionView adView = (AdPositionView) holder.getView();
        // The code is set before the request because requestAd reads the view's current position
        // code.
        adView.setAdPositionCode(getPositionCode()); //设置广告位的信息
        adView.requestAd(); //请求广告位数据
    }
}
