/*
 * Message list for the "system" category. Unlike its siblings, it logs its analytics event after
 * the base class has started the first fetch.
 */
package com.torbetra.app.ui.message;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 系统消息
 */

public class SystemMessageFragment extends AbstractMessageFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_51");
    }

    public static SystemMessageFragment createInstance() {
        return new SystemMessageFragment();
    }

    @Override
    public String getCategory() {
        return "system";
    }
}
