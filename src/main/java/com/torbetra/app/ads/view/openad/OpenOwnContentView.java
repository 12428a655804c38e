/*
 * Full-screen opening ad for self-served content, described entirely by NativeAdInfo fields.
 * bindLayout finds the views, hides the content layout and skip button, and records the image
 * height after the first layout. bindAd resets the skip button and fills the name, description and
 * rating from text fields. It then loads the icon and main image from URL fields, calls
 * notifyReady once, may make the icon view open a link, and reveals the layout. The skip countdown
 * arrives through setAdIconSize.
 */
package com.torbetra.app.ads.view.openad;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.torbetra.app.ad.core.BaseAdLayout;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

public class OpenOwnContentView extends BaseAdLayout<RelativeLayout> {
  private ImageView image, appIcon;
  private TextView appName, desc;
  private View layout, loadingView,iconView;
  private Button skipButton;
  private RatingBar ratingBar;
  private int screenWidth, imageHeight;


  public OpenOwnContentView(Context context) {
    super(context);
  }

  // shows the skip label followed by the given count on the skip button
  @Override
  protected void setAdIconSize(int adsImageWidth) {
    // With a count of 3, the button reads the skip string, a space and 3. It becomes visible on
    // the first call, and later calls only change the text.
    skipButton.setText(getString2(ResourceHelper.getStringRes(getContext2(), "tutu_open_advert_skip")) + " " + adsImageWidth);
    if (skipButton.getVisibility() != View.VISIBLE) skipButton.setVisibility(View.VISIBLE);
  }

  @Override public String getLayoutName() {
    return "tutu_open_ad_own_content_layout";
  }

  @Override
  public void bindLayout(RelativeLayout view) {
    screenWidth  = view.getResources().getDisplayMetrics().widthPixels;
    appName = (TextView) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_name"));
    ratingBar = (RatingBar) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_ratingbar"));
    image = (ImageView) findView(ResourceHelper.getIdRes(getContext2(),"tutu_open_ad_image"));
    appIcon = (ImageView) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_icon"));
    desc = (TextView) findView(ResourceHelper.getIdRes(getContext2(), "open_advert_app_desc"));
    layout = findView(ResourceHelper.getIdRes(getContext2(), "open_advert_layout"));
    loadingView = findView(ResourceHelper.getIdRes(getContext2(), "open_advert_status_loading"));
    iconView = findView(ResourceHelper.getIdRes(getContext2(), "open_advert_icon"));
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
    skipButton.setVisibility(View.GONE);
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        notifyHidden();
      }
    });
    loadingView.setVisibility(View.GONE);
    appName.setText(mOriginalAd.getBody());
    desc.setText(mOriginalAd.getStore());
    // The rating is the click URL field parsed as a float, so text such as "4.5" sets 4.5 stars.
    // Null or non-numeric text throws, and the bar is hidden instead while still keeping its
    // space.
    try {
      ratingBar.setRating(Float.parseFloat(mOriginalAd.getClickUrl()));
    }catch (Exception e) {
      ratingBar.setVisibility(View.INVISIBLE);
    }

    if (!StringUtils.isEmpty(mOriginalAd.getCallToAction())) {
      // The icon URL comes from the call-to-action field and uses a fixed radius of 30. An empty
      // field leaves the icon unchanged.
      ImageLoader.getInstance().loadRadiusString(appIcon,30,
          mOriginalAd.getCallToAction(), ResourceHelper.getMipmapRes(getContext2(), "tutu_ad_default_app_ic_small"));
    }

    // notifyReady runs once on each path. It runs after the load succeeds or fails, or straight
    // away when the image view is missing or the price field is empty.
    if (image != null && !StringUtils.isEmpty(mOriginalAd.getPrice())) {
      ImageLoader.getInstance().loadStringWithCallback(image,
          mOriginalAd.getPrice(), 0, new ImageLoader.LoadCallback() {
            @Override public void onFailed() {
              notifyReady();
            }

            @Override public void onReady() {
              notifyReady();
            }
          });
    } else {
      notifyReady();
    }

    // The link is attached only when the impression URL field equals the fixed marker string and
    // the advertiser field is not empty. The advertiser value is then the URL opened on tap;
    // otherwise no listener is set here.
    if (StringUtils.isEqual(mOriginalAd.getImpressionUrl(),"yeahmobi")
        && !StringUtils.isEmpty(mOriginalAd.getAdvertiser())) {
      iconView.setOnClickListener(v ->
          AppUtils.openUrl(getContext2(), mOriginalAd.getAdvertiser()));
    }
    layout.setVisibility(View.VISIBLE);
  }
}
