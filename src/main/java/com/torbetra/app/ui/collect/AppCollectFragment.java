/*
 * Collection tab for saved apps: it sets collect type 0, so CollectFragment loads through
 * CollectPresenter.loadAppCollections, and it logs an analytics event when its view is set up.
 */
package com.torbetra.app.ui.collect;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用收藏
 */
public class AppCollectFragment extends CollectFragment {

    @Override
    protected void initView(Bundle bundle) {
        // Logs the analytics event before the shared set-up, so the event is sent even if list
        // set-up fails afterwards.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_45");
        super.initView(bundle);
    }

    @Override
    public String getTitle() {
        return "AppCollectFragment";
    }

    @Override
    public int getCollectType() {
        // Type 0 makes the refresh, load-more and retry handlers in CollectFragment call
        // loadAppCollections.
        return 0;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_app;
    }
}
