/*
 * The forum plate for problems. It supplies its resources, plate key and presenter string, logs an
 * analytics event before the parent's setup, and then hides the post button.
 */
package com.torbetra.app.ui.plate;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.umeng.analytics.MobclickAgent;

public class ProblemPlateFragment extends PlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_25");
        super.initView(savedInstanceState);
        // Hiding must come after super.initView, because setPostButtonVisible does nothing until
        // the parent has found the button.
        setPostButtonVisible(false);
    }

    @Override
    public int getPlateTitleRes() {
        return R.string.forum_plate_problem;
    }

    @Override
    public int getPlateIconRes() {
        return R.mipmap.bbs_bg_qa;
    }

    @Override
    public int getPlateSignRes() {
        return R.string.forum_plate_problem_sign;
    }

    @Override
    public String getPlateKey() {
        return PROBLEM_PLATE_KEY;
    }

    @Override
    public String initScrollListener() {
        return "issues";
    }
}
