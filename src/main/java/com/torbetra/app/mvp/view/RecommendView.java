/*
 * Declares callbacks for a recommendation area that receives a list of OtherLikeHelper; it can
 * hide progress and show errors but declares no progress show.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.OtherLikeHelper;

import java.util.List;

/**
 * Recommend view interface.
 */
public interface RecommendView {

    public Context getContext();

    public void showRecommendError(String msg);

    public void hideRecommendProgress();

    public void showRecommends(List<OtherLikeHelper> recommends);
}
