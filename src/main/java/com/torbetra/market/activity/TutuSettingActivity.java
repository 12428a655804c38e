/*
 * Runs the settings screen: each row's click opens a sub-page fragment in the shared container,
 * flips a stored preference, or asks to clear the cache. The two switches keep their state as
 * integer preferences where 1 means on and a missing value counts as on, and the icon is redrawn
 * from the value just saved. Cache clearing is split: the confirm dialog's onSure starts a load,
 * and the UserStateEvent handler shows progress and later measures the cache directory again. Back
 * presses unwind web pages and visible fragments before the activity closes.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.db.SystemShared;
import com.feng.droid.tutv.R;
import com.torbetra.app.core.DataLoader;
import com.torbetra.app.ui.BaseWebFragment;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.settings.AboutUsFragment;
import com.torbetra.app.ui.settings.LanguageSettingFragment;
import com.torbetra.app.ui.settings.PassportSafetyFragment;
import com.torbetra.app.ui.settings.SwitchAccountFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.event.CloseEvent;
import com.torbetra.market.event.UserStateEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DeleteDialog.DeleteDialogListener because the clear-cache dialog is given this
 * activity as its listener, so the choice arrives in onSure or onCancel3.
 */
public class TutuSettingActivity extends TutuAbsFragmentActivity implements View.OnClickListener, DeleteDialog.DeleteDialogListener {

    private ImageView autoDeleteSwitch;

    private ImageView autoUnzipSwitch;

    private TextView cacheText;

    @Override
    protected int getContainerId() {
        return R.id.tutu_setting_fragment_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_setting_layout;
    }

    @Override
    protected void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        // Registering here lets the onUserStateChanged and onCloseEvent subscribers receive events
        // for the screen's whole life; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        findViewById(R.id.tutu_setting_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_switch_account).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_safe_account).setOnClickListener(this);
        autoDeleteSwitch = (ImageView) findViewById(R.id.tutu_setting_item_auto_delete_install);
        autoUnzipSwitch = (ImageView) findViewById(R.id.tutu_setting_item_download_auto_unzip);
        autoDeleteSwitch.setOnClickListener(this);
        autoUnzipSwitch.setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_language).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_about).setOnClickListener(this);
        cacheText = (TextView) findViewById(R.id.tutu_setting_cache_text);
        // Shows the cache directory's current size as formatted text. It is measured again only
        // when a state 1 UserStateEvent arrives.
        cacheText.setText(StringUtils.formatSize(FileUtils.getDirSize(AppConfig.CACHE_DIR)));

        // The default of 1 means a fresh install shows both switches on.
        setSwitchState(autoDeleteSwitch, SystemShared.getValue(getApplicationContext(), "delete_install_file", 1) == 1);
        setSwitchState(autoUnzipSwitch, SystemShared.getValue(getApplicationContext(), "auto_download_unzip", 1) == 1);

    }


    /**
     * Only changes the drawable; the caller writes the stored preference.
     */
    void setSwitchState(ImageView view, boolean state) {
        view.setImageResource(state ? R.mipmap.tutu_switch_button_check : R.mipmap.tutu_switch_button_un_check);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true for a logged-in account. Otherwise it opens the login screen and returns false,
     * so the caller skips the protected page.
     */
    boolean ensureLoggedIn() {
        boolean loggedIn = true;
        if (!AccountManager.getInstance().isLoggedIn()) {
            TutuUserActivity.launch(this);
            loggedIn = false;
        }
        return loggedIn;
    }


    public final static void launch(Activity activity) {
        Intent launchIntent = new Intent(activity, TutuSettingActivity.class);
        activity.startActivity(launchIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_setting_widget_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tutu_setting_item_switch_account) {
            //切换账号
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_56");
            SwitchAccountFragment accountFragment = new SwitchAccountFragment();
            // Every sub-page opened from this screen uses these same four slide animations.
            replaceFragmentWithAnim(accountFragment, true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        } else if (v.getId() == R.id.tutu_setting_item_setting_clear_cache) {
            //清理缓存
            showDeleteDialog("delete_tag", R.string.setting_clear_cache, R.string.clear_cache_tips, this);
        } else if (v.getId() == R.id.tutu_setting_item_safe_account) {
            //账号安全
            if (ensureLoggedIn()) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_59");
                PassportSafetyFragment passportSafetyFragment = new PassportSafetyFragment();
                replaceFragmentWithAnim(passportSafetyFragment, true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
            }
        } else if (v.getId() == R.id.tutu_setting_item_auto_delete_install) {
            // Reads the stored flag and writes its opposite. A stored 1, or no value, saves 0 and
            // shows the unchecked icon; a stored 0 saves 1 and shows the checked one.
            boolean value = SystemShared.getValue(getApplicationContext(), "delete_install_file", 1) == 1;
            SystemShared.saveValue(getApplicationContext(), "delete_install_file", value ? 0 : 1);
            setSwitchState(autoDeleteSwitch, !value);
        } else if (v.getId() == R.id.tutu_setting_item_download_auto_unzip) {
            // Same toggle as above, for the auto-unzip preference.
            boolean value = SystemShared.getValue(getApplicationContext(), "auto_download_unzip", 1) == 1;
            SystemShared.saveValue(getApplicationContext(), "auto_download_unzip", value ? 0 : 1);
            setSwitchState(autoUnzipSwitch, !value);
        } else if (v.getId() == R.id.tutu_setting_item_setting_about) {
            //关于我们
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_62");
            AboutUsFragment aboutUsFragment = new AboutUsFragment();
            replaceFragmentWithAnim(aboutUsFragment, true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);

        } else if (v.getId() == R.id.tutu_setting_item_setting_language) {
            //切换语言
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_60");
            LanguageSettingFragment languageSettingFragment = new LanguageSettingFragment();
            replaceFragmentWithAnim(languageSettingFragment, true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        }
    }

    @Override
    public void onBackPressed() {

        // A visible web fragment gets the first chance at back, for example to step back in its
        // page history. goBack runs only when the fragment declines.
        if (getVisibleFragment() instanceof BaseWebFragment) {
            if (!((BaseWebFragment) getVisibleFragment()).handleBack()) {
                goBack();
            }
        } else {
            goBack();
        }

    }

    public void goBack() {
        // With a fragment visible, back passes it to showFragmentWithAnim with slide animations
        // instead of closing; with none, the screen finishes.
        if (getVisibleFragment() != null) {
            showFragmentWithAnim(getVisibleFragment(), R.anim.in_from_right, R.anim.out_to_right,
                    R.anim.in_from_right, R.anim.out_to_left);
        } else {
            finish();
        }
    }

    /**
     * Dismissing the clear-cache dialog needs no action.
     */
    @Override
    public void onCancel3() {

    }

    @Override
    public void onSure() {
        // Only the confirmed choice is counted in analytics.
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_61");
        // Starts clearing. The progress dialog and the new cache size are handled when
        // UserStateEvent arrives below.
        DataLoader.getInstance().startLoad();
    }



    /**
     * Delivered on the main thread, which the dialog and TextView updates require. State 0 shows
     * the loading dialog; state 1 dismisses it and measures the cache again. A null event or any
     * other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(UserStateEvent event) {
        if (event == null) {
            return;
        }
        if (event.getState() == 0) {
            showLoading(0, false);
        } else if (event.getState() == 1) {
            dismissLoadingDialog();
            cacheText.setText(StringUtils.formatSize(FileUtils.getDirSize(AppConfig.CACHE_DIR)));
        }
    }

    /**
     * Default thread mode: runs on whichever thread posted the event. Only an event with
     * shouldFinish() true closes the screen.
     */
    @Subscribe
    public void onCloseEvent(CloseEvent closeEvent) {
        if (closeEvent.shouldFinish()) {
            finish();
        }
    }




}
