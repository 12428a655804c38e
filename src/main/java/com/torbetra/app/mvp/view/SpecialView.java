/*
 * Declares callbacks for a specials area that receives a list of AppDetailSpecialHelper; it hides
 * progress and shows errors but declares no progress show.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailSpecialHelper;

import java.util.List;

/**
 * Special view interface.
 */
public interface SpecialView {
    public Context getContext();

    public void showSpecialError(String msg);

    public void hideSpecialProgress();

    public void showSpecials(List<AppDetailSpecialHelper> specials);
}
