/*
 * Full-screen opening ad that shows one offer image. bindLayout finds the image, content layout,
 * loading view and skip controls, then hides the layout and skip button. bindAd hides the skip and
 * loading views, wires skip to notifyHidden, loads the image from the price field and reveals the
 * layout. setAdIconSize writes a countdown into the skip time text and shows the button.
 */
package com.torbetra.app.ads.view.openad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.torbetra.app.ad.core.BaseAdLayout;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

public class OpenOfferView extends BaseAdLayout<RelativeLayout> {
  private ImageView image;
  private View layout,skipButton,loadingView;
  private TextView skipTime;

  public OpenOfferView(Context context) {
    super(context);
  }

  // shows the given count on the skip button
  @Override protected void setAdIconSize(int adsImageWidth) {
    skipTime.setText(String.valueOf(adsImageWidth));
    if (skipButton.getVisibility() != View.VISIBLE) skipButton.setVisibility(View.VISIBLE);
  }

  @Override public String getLayoutName() {
    return "tutu_open_ad_my_offer_layout";
  }

  @Override public void bindLayout(RelativeLayout view) {
    image = (ImageView) findView(ResourceHelper.getIdRes(getContext2(),"tutu_open_ad_image"));
    layout = findView(ResourceHelper.getIdRes(getContext2(), "open_advert_layout"));
    loadingView = findView(ResourceHelper.getIdRes(getContext2(), "open_advert_status_loading"));
    layout.setVisibility(View.GONE);
    skipTime = (TextView) findView(ResourceHelper.getIdRes(getContext2(), "tutu_open_ad_skip_button_time"));
    skipButton = findView(ResourceHelper.getIdRes(getContext2(), "tutu_open_ad_skip_button"));
    skipButton.setVisibility(View.GONE);
  }

  @Override public void bindAd(NativeAdInfo originalAd) {
    // The skip button is hidden again on each bind, so a button shown for an earlier ad stays
    // hidden until a new count arrives through setAdIconSize.
    skipButton.setVisibility(View.GONE);
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        notifyHidden();
      }
    });

    loadingView.setVisibility(View.GONE);

    // notifyReady is called exactly once on every path. It runs after the image load succeeds or
    // fails, or at once when the image view is missing or the price field is empty.
    if (image != null && !StringUtils.isEmpty(originalAd.getPrice())) {
      ImageLoader.getInstance().loadStringWithCallback(image,
          originalAd.getPrice(), 0, new ImageLoader.LoadCallback() {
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
    layout.setVisibility(View.VISIBLE);
  }
}
