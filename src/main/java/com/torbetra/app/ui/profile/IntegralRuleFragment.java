/*
 * Shows a fixed layout whose only interaction is a back button, which passes control to the host
 * activity's back handling.
 */
package com.torbetra.app.ui.profile;

import android.os.Bundle;
import android.view.View;

import com.feng.droid.tutv.R;
import com.torbetra.app.ui.basic.TutuBaseFragment;

/**
 * 积分规则
 */
public class IntegralRuleFragment extends TutuBaseFragment implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_integral_rule_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findView(R.id.tutu_integral_rule_widget_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_integral_rule_widget_back)
            getTutuActivity().onBackPressed();
    }

}
