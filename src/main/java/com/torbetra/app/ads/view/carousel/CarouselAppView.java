/*
 * Builds a carousel card from a NativeAdInfo that carries no ad-network object. bindLayout stores
 * the icon size and card height, looks up the views, and records the image width after the first
 * layout. onLayoutBounds shrinks the stored width and height by the given margins. bindAd writes
 * the title and description, loads the icon and the rounded main image from URL fields, and hides
 * the choice view.
 */
package com.torbetra.app.ads.view.carousel;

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

public class CarouselAppView extends AdLayoutHolder<RelativeLayout> {
  private ImageView image, appIcon;
  private TextView title, desc;
  private View choiceView;
  /**
   * radius is the second rounding value passed to loadRoundedString, defaulting to 15. The margin
   * fields keep the last bounds given to onLayoutBounds.
   */
  private int radius = 15, marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;

  @Override public String getLayoutName() {
    return "tutu_app_carouse_ad_layout";
  }

  @Override
  public void bindLayout(RelativeLayout view) {
    setAdIconSize((int)view.getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_carousel_ad_app_icon_size")));
    setAdsImageHeight((int)view.getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_carousel_ad_height")));
    image = (ImageView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_image"));
    appIcon = (ImageView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_app_ic"));
    title = (TextView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_app_title"));
    desc = (TextView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_app_desc"));
    choiceView = view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_choice"));
    image.getViewTreeObserver().addOnGlobalLayoutListener(
                              new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override public void onGlobalLayout() {
                                  // The listener removes itself, so only the first laid-out width
                                  // is stored and later layout passes do not overwrite it.
                                  image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                  setAdsImageWidth(image.getWidth());
                                }
                              });
  }

  public void setRadius(int radius) {
    this.radius = radius;
  }

  @Override
  public void onLayoutBounds(int left, int top, int right, int bottom) {
    this.marginLeft = left;
    this.marginTop = top;
    this.marginRight = right;
    this.marginBottom = bottom;
    // Margins are subtracted from the current size, and Math.max keeps each side at least 1. With
    // width 300, left 10 and right 20, the new width is 270; width 20 with the same margins
    // becomes 1, not -10. Each call subtracts again from the already reduced value.
    setAdsImageWidth(Math.max(1, getAdsImageWidth() - (marginLeft +  marginRight)));
    setAdsImageHeight(Math.max(1, getAdsImageHeight() - (marginTop + marginBottom)));
  }

  @Override
  public void bindAd(NativeAdInfo data) {
    title.setText(data.getBody());
    desc.setText(data.getStore());
    if (!StringUtils.isEmpty(data.getCallToAction())) {
      ImageLoader.getInstance().loadRadiusString(appIcon, getAdsImageRadius(),
          data.getCallToAction(),ResourceHelper.getMipmapRes(getContext(), "tutu_ad_default_app_ic_small"));
    }

    if (!StringUtils.isEmpty(data.getPrice())) {
      ImageLoader.getInstance().loadRoundedString(image, getAdsImageRadius(), radius,
          data.getPrice(),ResourceHelper.getDrawableRes(getContext(), "tutu_carousel_ad_background"));
    }
    // The choice view is hidden on every bind, whatever the ad data holds.
    choiceView.setVisibility(View.GONE);
  }
}
