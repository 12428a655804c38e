/*
 * Shows one interstitial ad in a screen whose layout and window size depend on a style number
 * handed over through a shared session. onCreate reads the session key from the intent and copies
 * ad, style, listener, placement and config out of InterstitialAdSession.sessions. It also stores
 * itself in that session so the manager can finish it later. initView inflates the layout for the
 * style and applies config styling, then startLoading shows a spinner and asks an AdLoader for
 * ads. When loadListener receives a list, bindData fills the views from its first ad and an
 * AdRenderer registers the root view with the download button. onDestroy releases the renderer and
 * reports the close.
 */
package com.bralavo.componentad.interstitial.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavo.componentad.common.loader.AdLoader;
import com.bralavo.componentad.common.loader.AdRenderer;
import com.bralavo.componentad.interstitial.loader.InterstitialAdSession;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.AdListener2;
import com.bralavo.core.api.SdkStatus;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.LoadingView;
import com.bralavo.imageloader.ui.RecycleImageView;
import com.mpcore.common.base.Const;
import com.mpcore.common.util.CommonUtil;
import com.mpcore.common.util.DeviceUtil;
import com.mpcore.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdActivity extends Activity {
    private static final String TAG = InterstitialAdActivity.class.getSimpleName();
    private RecycleImageView bannerImage;
    private RecycleImageView iconImage;
    private TextView titleView;
    private TextView descView;
    private Button downloadButton;
    private AppRatingView ratingView;
    private AdInfo ad;
    private AdRenderer adRenderer;
    private boolean adShowing;
    private int style;
    private InterstitialAdListener listener;
    private RecycleImageView closeButton;
    private AdLoader loader;
    private String placementId;
    private LoadingView loadingView;
    private InterstitialConfig config;
    private View rootView;

    /**
     * The list handed to adRenderer.registerView holds only the download button; no other child
     * view is passed as clickable.
     */
    public List<View> getClickableViews() {
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(downloadButton);
        return clickableViews;
    }

    /**
     * Returns true when the touch point lies beyond the decor view's bounds by more than the
     * window touch slop. For a window 1000 px wide and a slop of 16, x = -20 or x = 1020 counts as
     * outside, while x = -10 does not.
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent motionevent) {
        int i = (int) motionevent.getX();
        int j = (int) motionevent.getY();
        int k = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View rootView = activity.getWindow().getDecorView();
        if ((i < -k) || (j < -k) || (i > (rootView.getWidth() + k)) || (j > (rootView.getHeight() + k)))
            return true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = false;
        // Action 0 is MotionEvent.ACTION_DOWN. Only a press outside the window closes the ad;
        // every other action, and any press inside, gets the default Activity handling.
        if (motionevent.getAction() == 0) {
            if (isOutsideTouch(this, motionevent)) {
                finish();
                return true;
            }
            flag = super.onTouchEvent(motionevent);
        } else {
            flag = super.onTouchEvent(motionevent);
        }
        return flag;

    }

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        // The key is the one InterstitialAdManager.show stored in InterstitialAdSession.sessions
        // just before it started this activity.
        String sessionKey = getIntent().getStringExtra("interstitialAdViewKey");
        if (TextUtils.isEmpty(sessionKey)) {
            finish();
        }

        // Without a matching session there is nothing to show. super.onCreate must still run
        // before returning, because Android requires every onCreate to call it.
        InterstitialAdSession session = InterstitialAdSession.sessions.get(sessionKey);
        if (session == null) {
            finish();
            super.onCreate(paramBundle);
            return;
        }
        // Storing the activity in the session lets InterstitialAdManager.show and dismiss finish
        // this screen later.
        session.activity = this;
        this.ad = session.ad;
        this.style = session.style;
        this.listener = session.listener;
        this.placementId = session.placementId;
        // This loader is a new instance, separate from the manager's preloading loader, using the
        // same placement and ad type 279. Its results arrive in loadListener.
        if (loader == null) {
            loader = new AdLoader(this, placementId);
            loader.setAdType(279);
            loader.setListener(loadListener);
        }
        this.config = session.config;
        adShowing = false;

        super.onCreate(paramBundle);
        // requestWindowFeature must come before setContentView, which initView calls next. Style 1
        // also switches to a fullscreen theme before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (style == 1) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        }
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Style 3 pins the window to the bottom of the screen at full screen width.
        // updateViewLayout applies the changed parameters to the window, which is already attached
        // at this point.
        if (style == 3) {
            View dv = getWindow().getDecorView();
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) dv.getLayoutParams();
            p.gravity = Gravity.BOTTOM;
            p.x = 1;
            p.y = 1;
            p.width = d.getWidth();

            getWindowManager().updateViewLayout(dv, p); // 使设置生效
        }

        // Style 2 keeps the window's gravity but narrows it to nine tenths of the screen width in
        // integer arithmetic. For example, 1080 px becomes 972 px.
        if (style == 2) {
            View dv = getWindow().getDecorView();
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams lParams = (WindowManager.LayoutParams) dv.getLayoutParams();
            lParams.width = d.getWidth() * 9 / 10;
            getWindowManager().updateViewLayout(dv, lParams); // 使设置生效
        }
    }

    private void initView() {
        LogUtil.d(TAG, "initView............");
        try {
            // Style 1 picks the fullscreen layout and style 2 the dialog layout. Any other value,
            // 3 or 0 included, picks the half-screen layout. Layouts and ids are looked up by name
            // through CommonUtil.getResId.
            String layoutName = "bralavo_interstitial_fullscreen";
            if (style == 1) {
                layoutName = "bralavo_interstitial_fullscreen";
            } else if (style == 2) {
                layoutName = "bralavo_interstitial_dialog";
            } else {
                layoutName = "bralavo_interstitial_halfscreen";
            }
            rootView = LayoutInflater.from(this).inflate(CommonUtil.getResId(this, layoutName, "layout"), null);

            setContentView(rootView);
            closeButton = (RecycleImageView) rootView.findViewById(CommonUtil.getResId(this, "bralavo_icon_close", "id"));
            bannerImage = (RecycleImageView) rootView.findViewById(CommonUtil.getResId(this, "bralavo_app_banner", "id"));
            iconImage = (RecycleImageView) rootView.findViewById(CommonUtil.getResId(this, "bralavo_app_icon", "id"));
            titleView = (TextView) rootView.findViewById(CommonUtil.getResId(this, "bralavo_app_name", "id"));
            ratingView = (AppRatingView) rootView.findViewById(CommonUtil.getResId(this, "bralavo_app_rating", "id"));
            descView = (TextView) rootView.findViewById(CommonUtil.getResId(this, "bralavo_app_desc", "id"));
            downloadButton = (Button) rootView.findViewById(CommonUtil.getResId(this, "bralavo_download", "id"));
            ratingView.setup(5, 12);
            loadingView = (LoadingView) rootView.findViewById(CommonUtil.getResId(this, "bralavo_loading_view", "id"));

            // 全屏
            if (style == 1) {
                // 横屏广告
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape fullscreen, the value named height is applied as the banner's
                    // width: 450/640 of the screen width. For example, 1920 px gives 1350 px. The
                    // banner height stays as the layout defines it.
                    int height = DeviceUtil.getScreenWidth(this) * 450 / 640;
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                    if (linearParams != null) {
                        linearParams.width = height;
                        bannerImage.setLayoutParams(linearParams);
                    }
                }
            }
            // A config field of 0 keeps the default. Other values are resource ids. In fullscreen
            // the background goes on the whole root; otherwise it goes on bralavo_content_view.
            // In both cases it is also set on the banner.
            if (config != null) {
                // A failure while applying config styling is swallowed, so later config fields
                // stay unapplied. The navigation-bar adjustment below still runs.
                try {
                    if (style == 1) {
                        if (config.getBackgroundRes() != 0) {
                            rootView.setBackgroundResource(config.getBackgroundRes());
                        }
                    } else {
                        if (config.getBackgroundRes() != 0) {
                            rootView.findViewById(CommonUtil.getResId(this, "bralavo_content_view", "id")).setBackgroundResource(config.getBackgroundRes());
                        }
                    }

                    if (config.getBackgroundRes() != 0) {
                        bannerImage.setBackgroundResource(config.getBackgroundRes());
                    }

                    if (config.getTitleColor() != 0) {
                        titleView.setTextColor(getResources().getColor(config.getTitleColor()));
                    }
                    if (config.getDescColor() != 0) {
                        descView.setTextColor(getResources().getColor(config.getDescColor()));
                    }

                    // The button always gets a 20dp rounded background, in the config color or the
                    // default bralavo_banner_button_bg_color.
                    if (config.getButtonColor() != 0) {
                        int radius = CommonUtil.dip2px(this, 20.0F);
                        android.graphics.drawable.GradientDrawable myGrad = new android.graphics.drawable.GradientDrawable();
                        myGrad.setColor(getResources().getColor(config.getButtonColor()));
                        myGrad.setCornerRadius(radius);
                        downloadButton.setBackgroundDrawable(myGrad);
                    } else {
                        int radius = CommonUtil.dip2px(this, 20.0F);
                        android.graphics.drawable.GradientDrawable myGrad = new android.graphics.drawable.GradientDrawable();
                        myGrad.setColor(getResources().getColor(CommonUtil.getResId(this, "bralavo_banner_button_bg_color", "color")));
                        myGrad.setCornerRadius(radius);
                        downloadButton.setBackgroundDrawable(myGrad);
                    }
                    if (config.getButtonTextColor() != 0) {
                        downloadButton.setTextColor(getResources().getColor(config.getButtonTextColor()));
                    }
                } catch (Exception e) {
                }

            } else {
                // Without a config, the button still gets the default rounded background. Title,
                // description and backgrounds keep the layout's own values.
                int radius = CommonUtil.dip2px(this, 20.0F);
                android.graphics.drawable.GradientDrawable myGrad = new android.graphics.drawable.GradientDrawable();
                myGrad.setColor(getResources().getColor(CommonUtil.getResId(this, "bralavo_banner_button_bg_color", "color")));
                myGrad.setCornerRadius(radius);
                downloadButton.setBackgroundDrawable(myGrad);
            }

            // In fullscreen, the download button's bottom margin grows by the navigation bar
            // height. For example, a 40 px margin with a 126 px bar becomes 166 px.
            if (style == 1) {
                if (DeviceUtil.getNavigationBarHeight(this) > 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
                    layoutParams.bottomMargin += DeviceUtil.getNavigationBarHeight(this);
                    downloadButton.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
        }
        // startLoading runs even if the setup above threw, since that exception is swallowed. The
        // ad views stay hidden until loadListener delivers an ad.
        startLoading();

    }

    /**
     * Called from onAdListLoaded after ad has been replaced with the first loaded ad. It hides the
     * spinner, reveals the views startLoading hid, starts both image loads, sets the texts and
     * then fires listener.onAdShown.
     */
    private void bindData() {
        LogUtil.i(TAG, "iniData");
        // Clearing the animation before hiding stops the spinner that startLoading or onAdClicked
        // started.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        iconImage.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        ratingView.setVisibility(View.VISIBLE);
        // The ad choice view keeps its layout visibility unless a config is present whose
        // adChoiceMode equals Const.AD_CHOICE_VISIBLE.
        if ((this.config != null) && (this.config.getAdChoiceMode() == Const.AD_CHOICE_VISIBLE)) {
            rootView.findViewById(CommonUtil.getResId(this, "bralavo_ad_choice", "id")).setVisibility(View.VISIBLE);
        }

        // The banner image comes from the ad's click URL. That URL is also stored as the view's
        // tag, so the load callback can check whether the view still expects this image.
        bannerImage.setTag(ad.getClickUrl());
        bannerImage.setImageDrawable(null);
        bannerImage.setBackgroundColor(getResources().getColor(CommonUtil.getResId(this, "bralavo_banner_icon_bg", "color")));

        ImageLoadListener bannerLoadListener = new ImageLoadListener() {
            @Override
            public void onFailed(String message, String errorMsg) {
            }

            @Override
            public void onLoaded(Bitmap result, String url) {
                try {
                    // A bitmap is applied only when the URL it was loaded from still equals the
                    // tag set in bindData; a stale result leaves the view unchanged.
                    if (bannerImage.getTag().equals(url)) { // 位置正确
                        if ((result != null) && (!result.isRecycled())) {
                            bannerImage.setImageBitmap(result);
                        } else {
                            bannerImage.setBackgroundColor(getResources().getColor(CommonUtil.getResId(InterstitialAdActivity.this, "bralavo_banner_icon_bg",
                                    "color")));
                        }
                        int width = result.getWidth();
                        int height = result.getHeight();
                        // The target banner width starts at the screen width, less 50dp in dialog
                        // style. The variable named sHeight holds this width.
                        int sHeight = DeviceUtil.getScreenWidth(InterstitialAdActivity.this);
                        if (style == 2) {// 弹窗
                            sHeight = sHeight - CommonUtil.dip2px(InterstitialAdActivity.this, 50.0F);
                        }

                        // 竖屏广告
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) // 竖屏
                        {
                            // In portrait, the banner keeps the bitmap's aspect ratio at the
                            // target width. For example, a 1200 by 628 image on a 1080 px target
                            // gives 1080 * 628 / 1200 = 565 px of height after integer division.
                            int bannerHeight = (sHeight * height) / width;
                            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                            if (linearParams != null) {
                                linearParams.width = sHeight;
                                linearParams.height = bannerHeight;
                                bannerImage.setLayoutParams(linearParams);
                            }
                        }
                    }
                    // 全屏横屏时保留背景色，否则设为透明
                    if ((style == 1)
                            && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    } else {
                        bannerImage.setBackgroundColor(getResources().getColor(
                                CommonUtil.getResId(InterstitialAdActivity.this, "bralavo_component_transparent", "color")));
                    }
                } catch (Exception e) {
                }
            }
        };

        // The result reaches bannerLoadListener. onFailed does nothing, so on failure the
        // placeholder background color set above stays.
        ImageLoader.getInstance(this).load(ad.getClickUrl(), bannerLoadListener);
        iconImage.setTag(ad.getIconUrl());
        iconImage.setImageDrawable(null);
        iconImage.setBackgroundColor(getResources().getColor(CommonUtil.getResId(this, "bralavo_banner_icon_bg", "color")));
        ImageLoadListener iconLoadListener = new ImageLoadListener() {
            @Override
            public void onFailed(String message, String errorMsg) {
            }

            @Override
            public void onLoaded(Bitmap result, String url) {
                try {
                    if (iconImage.getTag().equals(url)) { // 位置正确
                        if ((result != null) && (!result.isRecycled())) {
                            iconImage.setImageBitmap(result);
                        } else {
                            iconImage.setBackgroundColor(getResources().getColor(CommonUtil.getResId(InterstitialAdActivity.this, "bralavo_banner_icon_bg",
                                    "color")));
                        }
                    }
                    // The icon background becomes transparent whenever a load callback arrives, in
                    // every style and orientation and even when the URL did not match the tag.
                    iconImage.setBackgroundColor(getResources().getColor(
                            CommonUtil.getResId(InterstitialAdActivity.this, "bralavo_component_transparent", "color")));
                } catch (Exception e) {
                }
            }
        };
        ImageLoader.getInstance(this).load(ad.getIconUrl(), iconLoadListener);
        titleView.setText(ad.getTitle());
        // The rating is cast to int, so a fractional rating such as 4.7 shows as 4.
        ratingView.setRating((int) ad.getRating());
        descView.setText(ad.getDescription());
        downloadButton.setText(ad.getButtonText());

        // onAdShown is reported from bindData as soon as the texts are set.
        if (listener != null) {
            listener.onAdShown();
        }
        LogUtil.i(TAG, "show view success!!");
    }

    /**
     * Puts the screen in its loading state and starts the request. adShowing must be set before
     * loader.load, because loadListener ignores results while it is false. From here on the close
     * button finishes the activity at any time.
     */
    private void startLoading() {
        LogUtil.i(TAG, "show");
        try {
            loadingView.start();
            loadingView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            iconImage.setVisibility(View.INVISIBLE);
            descView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            ratingView.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            adShowing = true;
            loader.load();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every way this screen ends through finish reaches this method: the close button, an outside
     * touch, a failed load or dismiss from the manager. So the renderer is destroyed and
     * listener.onAdClosed fires in each of those cases.
     */
    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "---------------onDestroy");
        super.onDestroy();
        try {
            if (adRenderer != null) {
                adRenderer.destroy();
            }
        } catch (Exception e) {
        }
        // With adShowing cleared, loadListener ignores any failure or ad list that arrives after
        // the screen is gone.
        adShowing = false;
        finish();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * Receives callbacks from the AdLoader created in onCreate, and also from the AdRenderer,
     * which is given this same listener in onAdListLoaded.
     */
    private AdListener2 loadListener = new AdListener2() {

        @Override
        public void onAdLoadFailed(SdkStatus ms) {
            LogUtil.d(TAG, "error:" + ms.getMessage());
            try {
                // Failures act only while adShowing is set. The listener gets code 2, a short
                // network-error toast appears and the screen closes.
                if (adShowing) {
                    if (listener != null) {
                        listener.onLoadFailed(2);
                    }
                    Toast.makeText(InterstitialAdActivity.this, "Internet connection error,  please check the network.", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdClicked(AdInfo arg0) {
            // A click starts the spinner again, and onAdClosed below hides it.
            if (loadingView != null) {
                loadingView.start();
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdClosed(AdInfo arg0) {
            if (loadingView != null) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdListLoaded(List<AdInfo> arg0) {
            // Only the first ad of the list is shown. A null or empty list is handled like a load
            // failure: code 2, the toast and finish.
            if (adShowing) {
                if (arg0 != null && arg0.size() > 0) {
                    ad = arg0.get(0);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    if (ad == null && listener != null) {
                        listener.onLoadFailed(2);
                    }

                    bindData();
                    // The renderer is created once and reused if another list arrives, then bound
                    // to the current ad, the root view and the download button.
                    if (adRenderer == null) {
                        adRenderer = new AdRenderer(placementId, InterstitialAdActivity.this, 279);
                    }

                    adRenderer.setListener(loadListener);
                    adRenderer.registerView(ad, rootView, getClickableViews());
                } else {
                    if (listener != null) {
                        listener.onLoadFailed(2);
                    }
                    Toast.makeText(InterstitialAdActivity.this, "Internet connection error,  please check the network.", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }
        }

        @Override
        public void onAdShown(AdInfo arg0) {
            if (listener != null) {
                listener.onAdClicked();
            }

        }

        // Forwards the fill to the app listener as onAdLoaded.
        @Override
        public void onAdLoadSucceeded() {
            LogUtil.d(TAG, "---onAdfilled---");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    };

}
