/*
 * Shows a points score, first from the my_integral argument and then from a fresh user-detail
 * load. initView writes the argument value into scoreView, or 0 when there are no arguments, as
 * with newInstance. It then posts a load of the current user's detail 200 ms later. UserPresenter
 * answers through showProgress, hideProgress, showUser and showMessage, and showUser overwrites
 * the score. The presenter is detached in onDestroy.
 */
package com.torbetra.app.ui.profile;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.UserPresenter;
import com.torbetra.app.mvp.view.UserView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.UserDetail;

/**
 * 我的积分
 */
public class MyIntegralFragment extends TutuBaseFragment implements View.OnClickListener, UserView {

    public static MyIntegralFragment newInstance() {
        MyIntegralFragment fragment = new MyIntegralFragment();
        return fragment;
    }

    private UserPresenter presenter;
    private TextView scoreView;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_my_integral_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new UserPresenter(this);
        scoreView = (TextView) findView(R.id.tutu_my_score_view);
        findView(R.id.tutu_my_score_widget_rule).setOnClickListener(this);
        findView(R.id.tutu_my_score_widget_back).setOnClickListener(this);

        Bundle data = getArguments();
        if (data != null) {
            int score = data.getInt("my_integral", 0);
            scoreView.setText(score + "");
        } else {
            scoreView.setText("0");
        }

        // new Handler() binds to the calling thread's looper, so the load runs on the UI thread
        // 200 ms after initView returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadUserDetail(AccountManager.getInstance().getCurrentUserId());
            }
        }, 200);

    }

    @Override
    public void onClick(View v) {
        // The back button goes to the host activity, and the rule button pushes
        // IntegralRuleFragment through switchFragment.
        if (v.getId() == R.id.tutu_my_score_widget_back)
            getTutuActivity().onBackPressed();
        else if (v.getId() == R.id.tutu_my_score_widget_rule)
            getTutuActivity().switchFragment(new IntegralRuleFragment(), null);
    }

    @Override
    public void showProgress() {
        showLoading(0, false);
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showUser(UserDetail user) {
        scoreView.setText(String.valueOf(user.getScore()));
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.getInstance().show(getContext(), message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
