package com.torbetra.app.ads;

import com.welvelor.rollviewpager.adapter.RollItem;
import com.welvelor.rollviewpager.adapter.RollViewHolder;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.view.AdPositionView;

public class RollAdvert extends NativeAdInfo implements RollItem {

    private String positionCode;

    @Override
    public int getViewType() {
        return 2;
    }

    public void setPositionCode(String positionCode){
        this.positionCode = positionCode;
    }

    public String getPositionCode(){
        return positionCode;
    }

    @Override
    public void onBind(RollViewHolder holder) {
        final AdPositionView adView = (AdPositionView) holder.getView();
        adView.setAdPositionCode(getPositionCode()); //设置广告位的信息
        adView.requestAd(); //请求广告位数据
    }
}
