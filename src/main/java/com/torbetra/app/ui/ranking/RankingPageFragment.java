/*
 * Ranking page whose type and tab position both come from newInstance, which puts them in the
 * arguments read by BaseRankingFragment.
 */
package com.torbetra.app.ui.ranking;

import android.os.Bundle;

public class RankingPageFragment extends BaseRankingFragment {

    public static RankingPageFragment newInstance(String rankingType, int position) {
        RankingPageFragment fragment = new RankingPageFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_RANKING_TYPE, rankingType);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }
}
