/*
 * Full-screen opening ad built from a Google Mobile Ads native app-install ad. bindLayout finds
 * the views by resource name, hides the content layout and skip button, and records the image
 * height after the first layout. bindAd hides the loading view, wires the skip button to
 * notifyHidden, registers and fills the asset views, loads the icon and main image, sets or hides
 * the star rating, attaches the ad and reveals the content. The skip button stays hidden until
 * setAdIconSize is called with a count.
 */
package com.torbetra.app.ads.view.openad;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.tool.image.ImageLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.torbetra.app.ad.core.BaseAdLayout;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

import java.util.List;

public class OpenAdmobView extends BaseAdLayout<NativeAppInstallAdView> {
  private ImageView image, appIcon;
  private TextView appName,desc,downloadIcon;
  private View layout,loadingView;
  private Button skipButton;
  private RatingBar ratingBar;
  private int screenWidth, imageHeight;
  public OpenAdmobView(Context context) {
    super(context);
  }

  @Override public String getLayoutName() {
    return "tutu_open_ad_admob_layout";
  }

  // shows the skip label followed by the given count on the skip button
  @Override
  protected void setAdIconSize(int adsImageWidth) {
    // With a count of 5, the text is the skip string, a space and 5. The button is made visible on
    // the first call only; later calls just update the text.
    skipButton.setText(getString2(ResourceHelper.getStringRes(getContext2(), "tutu_open_advert_skip")) + " " + adsImageWidth);
    if (skipButton.getVisibility() != View.VISIBLE) skipButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void bindLayout(NativeAppInstallAdView view) {
    screenWidth = view.getResources().getDisplayMetrics().widthPixels;
    appName = (TextView) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_name"));
    ratingBar = (RatingBar) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_ratingbar"));
    image = (ImageView) findView(ResourceHelper.getIdRes(getContext2(),"tutu_open_ad_image"));
    appIcon = (ImageView) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_icon"));
    desc = (TextView) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_desc"));
    downloadIcon = (TextView) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_download_icon"));
    layout = findView(ResourceHelper.getIdRes(getContext2(), "open_advert_layout"));
    loadingView = findView(ResourceHelper.getIdRes(getContext2(), "open_advert_status_loading"));
    // The content layout and skip button start hidden, so nothing appears before bindAd fills the
    // views and a count arrives.
    layout.setVisibility(View.GONE);
    skipButton = (Button) findView(ResourceHelper.getIdRes(getContext2(), "tutu_open_ad_skip_button"));
    skipButton.setVisibility(View.GONE);
    image.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            imageHeight = image.getHeight();
          }
        });

  }

  @Override
  public void bindAd(NativeAdInfo mOriginalAd) {
    loadingView.setVisibility(View.GONE);
    // Setting the listener on each bind replaces any earlier one, so a click calls notifyHidden
    // just once.
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        notifyHidden();
      }
    });
    NativeAppInstallAd nativeAppInstallAd = mOriginalAd.getNativeAd();
    NativeAppInstallAdView mNativeAdViewHolder = getView();
    // Each asset view is registered before its text is set, because the lines below read the views
    // back through the getters. Without registration those getters return null, and setText would
    // throw.
    mNativeAdViewHolder.setHeadlineView(appName);
    mNativeAdViewHolder.setBodyView(desc);
    mNativeAdViewHolder.setCallToActionView(downloadIcon);
    mNativeAdViewHolder.setIconView(appIcon);
    mNativeAdViewHolder.setStarRatingView(ratingBar);
    ((TextView) mNativeAdViewHolder.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
    ((TextView) mNativeAdViewHolder.getBodyView()).setText(nativeAppInstallAd.getBody());
    ((TextView) mNativeAdViewHolder.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
    if (nativeAppInstallAd.getIcon().getUri() != null) {
      ImageView imageView = (ImageView) mNativeAdViewHolder.getIconView();
      // The icon uses a fixed corner radius of 30, not the holder's image radius.
      ImageLoader.getInstance().loadRadiusUri(imageView, 30,
          nativeAppInstallAd.getIcon().getUri(),
          ResourceHelper.getMipmapRes(getContext2(), "tutu_ad_default_app_ic_small"));
    }

    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
    // Every branch calls notifyReady exactly once: after the image loads or fails, or straight
    // away when there is no usable image. This way the caller never waits on a missing image. Only
    // the first image is loaded, and only when the ad has at least one.
    if (images.size() > 0) {
      if (images.get(0).getUri() != null) {
        ImageLoader.getInstance().loadUriWithCallback(image,
            images.get(0).getUri(), 0, new ImageLoader.LoadCallback() {
              @Override public void onFailed() {
                notifyReady();
              }

              @Override public void onReady() {
                notifyReady();
              }
            });
      }else {
        notifyReady();
      }
    } else {
      notifyReady();
    }

    // A missing rating makes the bar INVISIBLE rather than GONE, so it keeps its space and the
    // layout around it does not shift.
    if (nativeAppInstallAd.getStarRating() == null) {
      mNativeAdViewHolder.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) mNativeAdViewHolder.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
      mNativeAdViewHolder.getStarRatingView().setVisibility(View.VISIBLE);
    }
    // The layout is revealed only after setNativeAd, once every asset view is filled. When there
    // is no usable image, notifyReady has already been called by this point.
    mNativeAdViewHolder.setNativeAd(nativeAppInstallAd);
    layout.setVisibility(View.VISIBLE);
  }
}
