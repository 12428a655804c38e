/*
 * Message list for the "app" category. It logs an analytics event before the base class sets up
 * the view and starts the first fetch.
 */
package com.torbetra.app.ui.message;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用消息
 */

public class AppMessageFragment extends AbstractMessageFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_50");
        super.initView(savedInstanceState);
    }

    public static AppMessageFragment createInstance() {
        return new AppMessageFragment();
    }

    @Override
    public String getCategory() {
        return "app";
    }
}
