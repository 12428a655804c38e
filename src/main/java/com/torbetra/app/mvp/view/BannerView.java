/*
 * Declares callbacks for a banner area that receives banners as a list of CodeName; hideBanners is
 * the only hide call, and there is no separate progress hide.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.CodeName;

import java.util.List;

/**
 * Banner view interface.
 */
public interface BannerView {
    public Context getContext();

    public void showBanners(List<CodeName> banners);

    public void showBannerError(String msg);

    public void showBannerProgress();

    public void hideBanners();
}
