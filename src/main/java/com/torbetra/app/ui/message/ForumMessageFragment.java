/*
 * Message list for the "forum" category. It logs an analytics event before the base class sets up
 * the view and starts the first fetch.
 */
package com.torbetra.app.ui.message;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 论坛消息
 */

public class ForumMessageFragment extends AbstractMessageFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_49");
        super.initView(savedInstanceState);
    }

    public static ForumMessageFragment createInstance() {
        return new ForumMessageFragment();
    }

    @Override
    public String getCategory() {
        return "forum";
    }
}
