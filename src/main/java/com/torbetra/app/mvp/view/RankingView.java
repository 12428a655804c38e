/*
 * Declares callbacks for a ranking screen: the list arrives as a TitledItemList and errors and
 * messages as strings, while onRankingEmpty and onRankingRetry take no argument.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.TitledItemList;

/**
 * Ranking view interface.
 */
public interface RankingView {
    public Context getContext();

    public void hideRankingProgress();

    public void showRankingError(String msg);

    public void showRanking(TitledItemList rankingList);

    public void showRankingProgress();

    public void showRankingMessage(String msg);

    public void onRankingEmpty();

    public void onRankingRetry();
}
