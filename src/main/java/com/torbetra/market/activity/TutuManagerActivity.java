/*
 * Hosts four manager pages (download, update, install and history) in a swipeable pager, with a
 * scrollable tab indicator whose badges are refreshed by install events and by notifyRefresh.
 * launchAtItem puts a tab index into the intent, and initData reads it back after the pager is
 * filled. initStatusBar registers with EventBus and creates the dialog helper that showPrompt
 * uses. onDestroy undoes the EventBus registration.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.channel.ChannelUpdateBadgeAdapter;
import com.torbetra.app.ui.pager.ViewPagerAdapter;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.manager.DownloadManagerFragment;
import com.torbetra.app.ui.manager.HistoryManagerFragment;
import com.torbetra.app.ui.manager.InstallManagerFragment;
import com.torbetra.app.ui.manager.UpdateManagerFragment;
import com.torbetra.market.event.InstallEvent;
import com.torbetra.market.event.MessageRefreshEvent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuManagerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private ViewPagerAdapter pagerAdapter;
    private String[] channels;
    /**
     * Null until setupIndicator runs, which is why onInstallEvent and notifyRefresh check it
     * before refreshing.
     */
    private ChannelUpdateBadgeAdapter navigatorAdapter;
    /**
     * Dialog helper created in initStatusBar; showPrompt delegates to it, so prompts only work
     * after that setup.
     */
    private DialogManager fragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_manager_layout;
    }

    @Override
    protected void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Paired with the unregister in onDestroy; without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().register(this);
        fragmentAdapter = new DialogManager(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stays 0 when there is no intent or no "move_item" extra; launch() never sets the extra,
        // so it opens on the first tab.
        int position = 0;
        if (getIntent() != null) {
            position = getIntent().getIntExtra("move_item", 0);
        }
        // Tab titles handed to the badge adapter in setupIndicator; they must be loaded before
        // that call.
        channels = getResources().getStringArray(R.array.tutu_manager_channel);
        findViewById(R.id.tutu_manager_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_manager_widget_setting).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.tutu_manager_pager_viewpager);
        indicator = (MagicIndicator) findViewById(R.id.tutu_manager_widget_indicator);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        List<BaseFragment> appChannels = new ArrayList<>();
        DownloadManagerFragment downloadManager = new DownloadManagerFragment();
        UpdateManagerFragment updateManager = new UpdateManagerFragment();
        InstallManagerFragment installManager = new InstallManagerFragment();
        HistoryManagerFragment historyManager = new HistoryManagerFragment();
        // Add order fixes the tab index: 0 download, 1 update, 2 install, 3 history, so
        // launchAtItem(activity, 2) opens the install page.
        appChannels.add(downloadManager);
        appChannels.add(updateManager);
        appChannels.add(installManager);
        appChannels.add(historyManager);
        pagerAdapter.addItems(appChannels);
        // Must follow the adapter and channels setup, because the navigator binds to viewPager and
        // reads channels.
        setupIndicator();
        // Index 0 is already the pager's starting page, so only other positions need an explicit
        // move.
        if (position != 0) {
            viewPager.setCurrentItem(position);
        }
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TutuManagerActivity.class);
        activity.startActivity(intent);
        // Slide-in pairing for the reverse slide that finish() applies on the way out.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void launchAtItem(Activity activity, int position) {
        Intent intent = new Intent(activity, TutuManagerActivity.class);
        intent.putExtra("move_item", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the InstallEvent.
     */
    @Subscribe
    public void onInstallEvent(InstallEvent event) {
        if (navigatorAdapter != null) {
            navigatorAdapter.refresh();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void setupIndicator() {
        indicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        // Adjust mode off lets tabs keep their natural width and scroll, instead of being
        // stretched to fill the bar.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The selected tab scrolls toward a point a quarter of the way across the bar.
        commonNavigator.setScrollPivotX(0.25f);
        navigatorAdapter = new ChannelUpdateBadgeAdapter(viewPager, channels);
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        // Keeps the indicator's selection and scroll offset in step with pager swipes in both
        // directions.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Lets the hosted fragments ask for a delete confirmation through this activity's dialog
     * helper.
     */
    public void showPrompt(String title, String desc, String btnText, DeleteDialog.DeleteDialogListener listener) {
        fragmentAdapter.showDeleteDialog(title, desc, btnText, listener);
    }

    /**
     * Refreshes this screen's badges, then posts MessageRefreshEvent so other subscribers, such as
     * the message pager, refresh too.
     */
    public void notifyRefresh() {
        if (navigatorAdapter != null) {
            navigatorAdapter.refresh();
        }
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_manager_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_manager_widget_setting) {
            TutuSettingActivity.launch(this);
        }
    }
}
