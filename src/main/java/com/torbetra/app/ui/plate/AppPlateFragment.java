/*
 * The forum plate for apps. It supplies the title, sign text and background resources, the plate
 * key and the string PlateFragment passes to its presenter, and it logs an analytics event before
 * the parent's setup starts loading.
 */
package com.torbetra.app.ui.plate;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.umeng.analytics.MobclickAgent;

public class AppPlateFragment extends PlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The event is logged before super.initView, so it comes before the first request.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_24");
        super.initView(savedInstanceState);
    }

    @Override
    public int getPlateTitleRes() {
        return R.string.forum_plate_app;
    }

    @Override
    public int getPlateIconRes() {
        return R.mipmap.bbs_bg_app;
    }

    @Override
    public int getPlateSignRes() {
        return R.string.forum_plate_app_sign;
    }

    @Override
    public String getPlateKey() {
        return APP_PLATE_KEY;
    }

    @Override
    public String initScrollListener() {
        return "apps";
    }
}
