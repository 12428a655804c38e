/*
 * Shows three message categories (forum, app and system) in a pager whose tabs carry count badges.
 * The badges are re-read whenever a MessageRefreshEvent arrives, which the detail screen and the
 * manager screen post. Two extras decide the opening tab and the back behaviour: launchAtPosition
 * sets both, while launch sets neither, so it opens on tab 0 with normal back.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.channel.ChannelCountBadgeAdapter;
import com.torbetra.app.ui.pager.ViewPagerAdapter;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.message.AppMessageFragment;
import com.torbetra.app.ui.message.ForumMessageFragment;
import com.torbetra.app.ui.message.SystemMessageFragment;
import com.torbetra.market.event.MessageRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutuNotifyMessageActivity extends TutuAbsFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private ViewPagerAdapter pagerAdapter;
    private String[] channels;
    private ChannelCountBadgeAdapter navigatorAdapter;
    /**
     * 1 when started through launchAtPosition; 0, the default, when started through launch.
     */
    private int notifyBack = 0;
    /**
     * Tab to open; 0 when the extra is absent.
     */
    private int movePosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_notify_message_layout;
    }

    @Override
    protected void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        // Paired with the unregister in onDestroy so a destroyed screen stops receiving refresh
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        notifyBack = getIntent().getIntExtra("notify_back", 0);
        movePosition = getIntent().getIntExtra("move_position", 0);
        channels = getResources().getStringArray(R.array.tuu_notify_message_channel);
        findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.tutu_notify_message_pager_viewpager);
        indicator = (MagicIndicator) findViewById(R.id.tutu_notify_message_widget_indicator);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        List<BaseFragment> appChannels = new ArrayList<>();
        // Add order fixes the tab index: 0 forum, 1 app, 2 system, so launchAtPosition(context, 1)
        // opens app messages.
        appChannels.add(ForumMessageFragment.createInstance());
        appChannels.add(AppMessageFragment.createInstance());
        appChannels.add(SystemMessageFragment.createInstance());
        pagerAdapter.addItems(appChannels);
        setupIndicator();
        // Called for every start; 0 simply keeps the first page.
        viewPager.setCurrentItem(movePosition);
    }

    private void setupIndicator() {
        indicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        commonNavigator.setScrollPivotX(0.25f);
        navigatorAdapter = new ChannelCountBadgeAdapter(viewPager, channels);
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * MAIN thread mode makes the badge refresh touch views on the UI thread, even when the poster
     * runs elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MessageRefreshEvent event) {
        this.navigatorAdapter.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_notify_message_widget_back) {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * With notifyBack 0 this behaves as a normal back; otherwise the main screen is started before
     * finishing, since a NEW_TASK start may have nothing behind it.
     */
    private void goBack() {
        if (notifyBack == 0) {
            // Calls the superclass method directly, because this class's own onBackPressed calls
            // goBack and would recurse.
            super.onBackPressed();
        } else {
            TutuMainActivity.start(getBaseContext());
            finish();
        }
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TutuNotifyMessageActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void launchAtPosition(Context context, int targetIndex) {
        Intent intent = new Intent(context, TutuNotifyMessageActivity.class);
        // NEW_TASK is required because the context passed in need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify_back", 1);
        intent.putExtra("move_position", targetIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
