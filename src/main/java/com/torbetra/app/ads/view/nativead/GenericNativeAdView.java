/*
 * Holder for a RelativeLayout native ad layout. bindLayout() sizes it from dimension resources and
 * looks up the image, icon, text and choice views. bindAd() fills them from a NativeAdInfo whose
 * fields carry the data under other names. bindLayout() must run first, and the main image width
 * is captured after the first layout.
 */
package com.torbetra.app.ads.view.nativead;

import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.torbetra.app.ad.core.AdLayoutHolder;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

/**
 * Holder for every non-AdMob native source. It reads the repurposed NativeAdInfo fields that
 * PellatiaNativeListener fills in.
 */
public class GenericNativeAdView extends AdLayoutHolder<RelativeLayout> {

    private ImageView mainImageView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private View choiceView;


    @Override
    public String getLayoutName() {
        return "tutu_app_ad_layout";
    }

    @Override
    public void bindLayout(RelativeLayout convertView) {
        setAdIconSize((int) getContext().getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_app_ad_icon_size")));
        setAdsImageHeight((int) getContext().getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_app_ad_image_height")));
        setAdsImageRadius((int) getContext().getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_app_ad_image_radius")));
        mainImageView = (ImageView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_image"));
        iconView = (ImageView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_icon"));

        titleView = (TextView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_title"));
        descView = (TextView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_desc"));
        choiceView = convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_choice_view"));

        // Fires once: the listener removes itself on the first layout, then passes the measured
        // width to setAdsImageWidth. removeOnGlobalLayoutListener exists from API 16 onward, hence
        // the annotation.
        mainImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = 16)
            public void onGlobalLayout() {
                mainImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = mainImageView.getMeasuredWidth();

                setAdsImageWidth(height);

            }
        });

    }

    @Override
    public void bindAd(NativeAdInfo advert) {
        // The title text comes from body and the description from store.
        titleView.setText(advert.getBody());
        descView.setText(advert.getStore());

        // price carries the main image URL; an empty value skips loading, so the view keeps
        // whatever image it already showed.
        if (!StringUtils.isEmpty(advert.getPrice()))
            ImageLoader.getInstance().loadRoundedString(mainImageView,getAdsImageRadius(),3, advert.getPrice(),
                    ResourceHelper.getDrawableRes(getContext(), "tutu_app_list_ad_top_background"));

        // callToAction carries the icon URL; here the fallback is a mipmap resource, whereas the
        // AdMob holder passes a drawable.
        if (!StringUtils.isEmpty(advert.getCallToAction()))
            ImageLoader.getInstance().loadRadiusString(iconView, getAdsImageRadius(), advert.getCallToAction(), ResourceHelper.getMipmapRes(getContext(),
                    "tutu_ad_default_app_ic_small"));


        // The choice view is hidden on every bind, whatever the advert contains.
        choiceView.setVisibility(View.GONE);
    }


}
