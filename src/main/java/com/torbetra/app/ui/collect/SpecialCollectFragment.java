/*
 * Collection tab for saved specials: collect type 1 makes CollectFragment call
 * loadSpecialCollections with the current user id, and it logs an analytics event when its view is
 * set up.
 */
package com.torbetra.app.ui.collect;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 专题收藏
 */
public class SpecialCollectFragment extends CollectFragment {

    @Override
    protected void initView(Bundle bundle) {
        // Sent before the shared set-up in CollectFragment.initView runs.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_46");
        super.initView(bundle);
    }

    @Override
    public String getTitle() {
        return "SpecialCollectFragment";
    }

    @Override
    public int getCollectType() {
        // Type 1 is the only type whose requests also pass AccountManager's current user id.
        return 1;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_special;
    }
}
