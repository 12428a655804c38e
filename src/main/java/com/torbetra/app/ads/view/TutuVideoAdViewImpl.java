/*
 * Video ad view created by inflating a layout that ResourceHelper resolves by name; getLayoutID()
 * resolves the same name.
 */
package com.torbetra.app.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.torbetra.app.ad.core.AbsTutuBasicAdViewImpl;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.util.ResourceHelper;

public class TutuVideoAdViewImpl extends AbsTutuBasicAdViewImpl {


    public static TutuVideoAdViewImpl createVideoAd(Context context) {
        // The cast requires the inflated layout's root element to be this class, or it throws
        // ClassCastException. With a null parent, no layout params from a parent are applied to
        // the root.
        return (TutuVideoAdViewImpl) LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "tutu_app_video_ad_layout"), null);
    }

    public TutuVideoAdViewImpl(Context context) {
        this(context, null);
    }

    public TutuVideoAdViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutuVideoAdViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void bindAd(NativeAdInfo advert) {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int getLayoutID() {
        return ResourceHelper.getLayout(getContext(), "tutu_app_video_ad_layout");
    }
}
