/*
 * Carousel page backed by native-ad fields, filled from a JSON object and drawn as one rounded
 * image in the pager. fillFromJson stores the JSON values in inherited ad fields, and
 * bindPagerView later reads the picture URL back out of the price field, so the two methods must
 * be changed together.
 */
package com.torbetra.app.common.bean;

import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.adapter.PagerViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.ads.bean.NativeAdInfo;

import org.json.JSONObject;

public class CarouselAd extends NativeAdInfo implements PagerItem {

    private String subTitle;

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Keys map to the inherited setters by position, not by name: picture_url goes into price,
     * link_url into image, and url_type into display URL. A null object leaves every field
     * untouched.
     */
    public void fillFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setHeadline(jsonObject.optString("relate_id"));
            setBody(jsonObject.optString("title"));
            setRating(jsonObject.optString("type"));
            setPrice(jsonObject.optString("picture_url"));
            setImage(jsonObject.optString("link_url"));
            setSubTitle(jsonObject.optString("sub_title"));
            setDisplayUrl(jsonObject.optString("url_type"));
        }
    }

    @Override
    public int getPagerLayoutId() {
        return 1;
    }

    @Override
    public void bindPagerView(PagerViewHolder holder) {
        ImageView vImage = (ImageView) holder.getView(R.id.tutu_carouse_ad_image);
        DisplayMetrics dm = vImage.getContext().getResources().getDisplayMetrics();
        // The cast applies before the doubling, so a 12.5px dimension becomes 12 and then 24.
        int margin = (int) vImage.getResources().getDimension(R.dimen.tutu_caroul_ad_margin) * 2;
        int w_screen = dm.widthPixels - margin;
        int h_screen = (int) vImage.getContext()
                .getResources()
                .getDimension(com.welvelor.app.frame.R.dimen.tutu_carousel_ad_height);
        int radius = vImage.getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.tutu_list_app_ad_image_radius);
        // Rounded corners are requested only on Lollipop and later. Older versions get the plain
        // placeholder load with no radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageLoader.getInstance().loadRadiusString(vImage,
                    radius,
                    getPrice(),
                    com.welvelor.app.frame.R.drawable.tutu_carousel_ad_background);
        } else
            ImageLoader.getInstance().loadStringPlaceholder(vImage,
                    getPrice(),
                    com.welvelor.app.frame.R.drawable.tutu_carousel_ad_background);
    }
}
