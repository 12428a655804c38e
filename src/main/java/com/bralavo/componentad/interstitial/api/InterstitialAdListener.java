/*
 * Callbacks an app implements to hear when an interstitial loads, fails with a code, shows, is
 * clicked or closes.
 */
package com.bralavo.componentad.interstitial.api;

public abstract interface InterstitialAdListener {
    /** 加载广告成功 */
    public abstract void onAdLoaded();

    /** 加载广告失败 */
    public abstract void onLoadFailed(int errorCode);

    /** 广告展现 */
    public abstract void onAdShown();

    /** 广告被点击 */
    public abstract void onAdClicked();

    /** 广告关闭 */
    public abstract void onAdClosed();
}
