/*
 * Shows a single rounded banner image. bindLayout reads the banner height and corner radius from
 * dimension resources into the holder, looks up the image view, and records its measured width
 * once it has been laid out. bindAd then loads the image from the price field, using that radius
 * and a background drawable as placeholder.
 */
package com.torbetra.app.ads.view.banner;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.torbetra.app.ad.core.AdLayoutHolder;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

public class BannerAdView extends AdLayoutHolder<RelativeLayout> {
  private ImageView image;
  @Override public String getLayoutName() {
    return "tutu_banner_ad_layout";
  }

  @Override
  public void bindLayout(RelativeLayout view) {
    setAdsImageHeight((int)view.getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_banner_ad_image_height")));
    setAdsImageRadius((int)view.getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_app_ad_image_radius")));
    image = (ImageView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_banner_ad_image"));
    image.getViewTreeObserver().addOnGlobalLayoutListener(
                              new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override public void onGlobalLayout() {
                                  // The listener removes itself before reading the width, so only
                                  // the first laid-out width is stored and later layout passes
                                  // leave it alone.
                                  image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                  setAdsImageWidth(image.getMeasuredWidth());
                                }
                              });
  }

  @Override
  public void bindAd(NativeAdInfo data) {
    // An empty price field skips the load, and the image keeps what it showed before.
    if (!StringUtils.isEmpty(data.getPrice())) {
      ImageLoader.getInstance().loadRadiusString(image, getAdsImageRadius(),
          data.getPrice(),ResourceHelper.getDrawableRes(getContext(), "tutu_app_list_banner_ad_background"));
    }
  }
}
