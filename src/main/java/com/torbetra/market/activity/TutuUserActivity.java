/*
 * Opens the login screen. On setup it places a new login fragment into the shared container, and
 * launch() starts it with the app's slide-in animation. TutuSettingActivity opens it when an
 * action needs a signed-in account.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.profile.UserLoginFragment;

public class TutuUserActivity extends TutuAbsFragmentActivity {

    private BaseFragment loginFragment;

    @Override
    protected int getContainerId() {
        return R.id.tutu_user_center_content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_user_center_activity_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loginFragment = new UserLoginFragment();
        // Each initData call creates a fresh login fragment and shows it over whatever is
        // currently visible.
        addOrShowFragment(getVisibleFragment(), loginFragment, false, 0, 0, 0, 0);
    }


    public static void launch(Activity activity) {
        Intent launch = new Intent(activity, TutuUserActivity.class);
        activity.startActivity(launch);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
