/*
 * Fills a list-row ad from a NativeAdInfo. bindLayout looks up the icon and two text views by
 * resource name, and bindAd writes the body and store text into them and starts an icon load.
 * bindLayout must run before bindAd, because bindAd uses the views that bindLayout stores.
 */
package com.torbetra.app.ads.view.applist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.torbetra.app.ad.core.AdLayoutHolder;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

public class AppListAdView  extends AdLayoutHolder<RelativeLayout> {
  private ImageView icon;
  private TextView name,desc;

  @Override public String getLayoutName() {
    return "tutu_app_ad_list_app_ad";
  }

  @Override
  public void bindLayout(RelativeLayout view) {
    icon = (ImageView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_ad_list_app_icon"));
    name = (TextView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_ad_list_app_name"));
    desc = (TextView) view.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_app_ad_list_app_desc"));
  }

  @Override
  public void bindAd(NativeAdInfo data) {
    name.setText(data.getBody());
    desc.setText(data.getStore());
    // The icon URL is read from getCallToAction. When that field is empty, no load starts and the
    // icon keeps whatever it showed before.
    if (!StringUtils.isEmpty(data.getCallToAction())) {
      ImageLoader.getInstance().loadRadiusString(icon, getAdsImageRadius(),
          data.getCallToAction(), ResourceHelper.getMipmapRes(getContext(), "tutu_ad_default_app_ic_small"));
    }
  }
}
