/*
 * Works as a pass-through: it opens the main activity, forwarding its own intent when there is
 * one, and then finishes at once.
 */
package com.torbetra.market.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.activity.base.BaseActivity;
import com.feng.droid.tutv.R;

public class TutuAppLoginActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_login_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            TutuMainActivity.start(TutuAppLoginActivity.this);
        } else {
            TutuMainActivity.startWithIntent(TutuAppLoginActivity.this, intent);
        }
        finish();
    }
}
