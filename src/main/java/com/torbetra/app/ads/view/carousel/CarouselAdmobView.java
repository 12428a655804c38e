/*
 * Renders a Google Mobile Ads native app-install ad as a carousel card. bindLayout stores the icon
 * size and card height from dimension resources, then looks up the image, icon, title, description
 * and download button. bindAd registers those views with the NativeAppInstallAdView, fills the
 * text, starts the icon and main-image loads, and attaches the ad object. setRadius and
 * onLayoutBounds only record values in fields; of these, bindAd reads only radius.
 */
package com.torbetra.app.ads.view.carousel;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.tool.image.ImageLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.torbetra.app.ad.core.AdLayoutHolder;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

import java.util.List;

public class CarouselAdmobView extends AdLayoutHolder<NativeAppInstallAdView> {
  private ImageView image,appIcon;
  private TextView title,desc;
  private Button downloadButton;
  /**
   * radius defaults to 15 and is passed to loadRoundedUri as a second rounding value beside the
   * holder's own image radius. The margins start at zero and hold the last bounds given to
   * onLayoutBounds.
   */
  private int radius = 15, marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;

  @Override public String getLayoutName() {
    return "tutu_app_carouse_admob_ad_layout";
  }

  @Override
  public void bindLayout(NativeAppInstallAdView view) {
    setAdIconSize((int)view.getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_carousel_ad_app_icon_size")));
    setAdsImageHeight((int)view.getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_carousel_ad_height")));
    image = (ImageView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_image"));
    appIcon = (ImageView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_app_ic"));
    title = (TextView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_app_title"));
    desc = (TextView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_app_desc"));
    downloadButton = (Button) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_carouse_ad_download_btn"));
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
  }

  @Override
  public void bindAd(NativeAdInfo data) {
    NativeAppInstallAd nativeAppInstallAd = data.getNativeAd();
    NativeAppInstallAdView mNativeAdViewHolder = getView();
    // The asset views are registered first so that the getters below return them and setNativeAd,
    // called last, sees every one. Without registration the getters would return null and the
    // setText lines would throw.
    mNativeAdViewHolder.setHeadlineView(title);
    mNativeAdViewHolder.setBodyView(desc);
    mNativeAdViewHolder.setCallToActionView(downloadButton);
    mNativeAdViewHolder.setIconView(appIcon);
    ((TextView) mNativeAdViewHolder.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
    ((TextView) mNativeAdViewHolder.getBodyView()).setText(nativeAppInstallAd.getBody());
    // An icon with no URI skips the load, and the icon view keeps its current content.
    if (nativeAppInstallAd.getIcon().getUri() != null) {
      ImageView imageView = (ImageView) mNativeAdViewHolder.getIconView();
      ImageLoader.getInstance().loadRadiusUri(imageView, getAdsImageRadius(),
          nativeAppInstallAd.getIcon().getUri(),ResourceHelper.getDrawableRes(getContext(), "tutu_ad_default_app_ic_small"));
    }
    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
    // The main image is loaded only when the ad has at least one image, and then only the first
    // one. With no image it is left unchanged.
    if (images.size() > 0) {
      if (images.get(0).getUri() != null) {
        ImageLoader.getInstance().loadRoundedUri(image,getAdsImageRadius(),radius, images.get(0).getUri(),ResourceHelper.getDrawableRes(getContext(), "tutu_carousel_ad_background"));
      }
    }
    // The ad object is attached only after every asset view is set and filled. invalidate then
    // asks the view to redraw with the new content.
    mNativeAdViewHolder.setNativeAd(nativeAppInstallAd);
    getView().invalidate();
  }
}
