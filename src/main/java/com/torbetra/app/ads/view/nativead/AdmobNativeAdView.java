/*
 * Binds an AdMob app-install native ad into a NativeAppInstallAdView. bindLayout() sizes the
 * holder from dimension resources and finds the child views by resource name. bindAd() registers
 * those views with the SDK view, fills in text and images, then attaches the ad. bindLayout() must
 * run before bindAd(), which uses the views it finds, and the main image width is only known after
 * the first layout pass.
 */
package com.torbetra.app.ads.view.nativead;

import android.view.ViewTreeObserver;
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

public class AdmobNativeAdView extends AdLayoutHolder<NativeAppInstallAdView> {
    private ImageView mainImageView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private Button downloadButton;

    @Override
    public String getLayoutName() {
        return "tutu_app_admob_ad_layout";
    }

    @Override
    public void bindLayout(NativeAppInstallAdView convertView) {

        // getDimension returns pixels as a float, and the int casts truncate it, for example 47.6
        // becomes 47.
        setAdIconSize((int) getContext().getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_app_ad_icon_size")));
        setAdsImageHeight((int) getContext().getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_app_ad_image_height")));
        setAdsImageRadius((int) getContext().getResources().getDimension(ResourceHelper.getDimenRes(getContext(), "tutu_list_app_ad_image_radius")));
        mainImageView = (ImageView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_image"));
        iconView = (ImageView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_icon"));

        titleView = (TextView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_title"));
        descView = (TextView) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_desc"));

        downloadButton = (Button) convertView.findViewById(ResourceHelper.getIdRes(getContext(), "tutu_list_app_ad_download_btn"));

        // The measured width is not known until layout, so this listener reads it on the first
        // layout callback and removes itself then, so later layouts don't call it again.
        mainImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The measured width is what setAdsImageWidth receives, despite the local
                // variable's name.
                int height = mainImageView.getMeasuredWidth();

                setAdsImageWidth(height);

            }
        });
    }

    @Override
    public void bindAd(NativeAdInfo advert) {
        NativeAppInstallAd nativeAppInstallAd = advert.getNativeAd();
        NativeAppInstallAdView adView = getView();

        // Registering the asset views tells the SDK view which children hold the headline, body,
        // call to action and icon, which it uses for click and impression handling.
        adView.setHeadlineView(titleView);
        adView.setBodyView(descView);
        adView.setCallToActionView(downloadButton);
        adView.setIconView(iconView);


        // Text is set only when the ad provides it; a null headline or body leaves whatever text
        // the view already had.
        if (nativeAppInstallAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        }
        if (nativeAppInstallAd.getBody() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        }
        if (nativeAppInstallAd.getIcon().getUri() != null) {
            ImageLoader.getInstance().loadRadiusUri((ImageView) adView.getIconView(), getAdsImageRadius(),
                    nativeAppInstallAd.getIcon().getUri(),
                    ResourceHelper.getDrawableRes(getContext(),
                            "tutu_ad_default_app_ic_small"));
        }

        List<NativeAd.Image> mainImages = nativeAppInstallAd.getImages();
        // Only the first image is shown, and only when the list is non-empty and its URI is set;
        // the default drawable resource is passed to the loader along with the URI.
        if (mainImages.size() > 0 && mainImages.get(0).getUri() != null) {
            ImageLoader.getInstance().loadRoundedUri(mainImageView, getAdsImageRadius(), 3,
                    mainImages.get(0).getUri(),
                    ResourceHelper.getDrawableRes(getContext(),
                            "tutu_app_list_ad_top_background"));

        }

        // Assign the native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
        // Requests a redraw so the newly set text and images appear.
        getView().invalidate();

    }
}
