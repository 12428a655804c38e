/*
 * Collection tab for saved cards: collect type 2 makes CollectFragment load through
 * CollectPresenter.loadThreadCollections, and it logs an analytics event on view set-up.
 */
package com.torbetra.app.ui.collect;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 卡片收藏
 */
public class CardCollectFragment extends CollectFragment {

    @Override
    protected void initView(Bundle bundle) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_47");

        super.initView(bundle);
    }

    @Override
    public int getCollectType() {
        // Type 2 sends every refresh, load-more and retry in CollectFragment to
        // loadThreadCollections.
        return 2;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_card;
    }
}
