/*
 * Ranking page for the game type. newInstance stores TYPE_GAME without a position, so the base
 * class reads position 0 and sends its case 0 event. initView then sends one more event of its
 * own.
 */
package com.torbetra.app.ui.ranking;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameRankingFragment extends BaseRankingFragment {

    @Override
    public String getTitle() {
        return "GameRankingFragment";
    }

    public static GameRankingFragment newInstance() {
        GameRankingFragment fragment = new GameRankingFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_RANKING_TYPE, TYPE_GAME);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_15");
    }
}
