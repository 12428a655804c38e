/*
 * Base for activities that bind a layout and data in a fixed order: onCreate runs the initLocale
 * hook, sets up a tinted translucent status bar, inflates getLayoutId when it is positive, then
 * calls initData. Every base context is passed through AppUtils.applyLanguage, and resume and
 * pause are reported to MobclickAgent.
 */
package com.welvelor.android.activity.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.welvelor.android.appsupport.AppUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocale();
        initStatusBar(savedInstanceState);
        // A layout id of 0 or less skips setContentView; initData still runs.
        if (getLayoutId() > 0)
            setContentView(getLayoutId());
        initData(savedInstanceState);
    }

    protected void initLocale() {
        // Despite the hook's name, the default only calls AppUtils.setXiaomiStatusBarDark, and it
        // runs before the layout is set.
        AppUtils.setXiaomiStatusBarDark(this);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applyLanguage(newBase));
    }

    public WelvelorApplication getWelvelorApplication() {
        // Throws ClassCastException if the application class does not extend WelvelorApplication.
        return (WelvelorApplication) getApplication();
    }


    public abstract void initData(Bundle savedInstanceState);

    /***
     * @return 布局id
     */
    public abstract int getLayoutId();

    public void initStatusBar(Bundle savedInstanceState) {
        // Below API 19 nothing changes; from 19 on, the status bar is made translucent and tinted
        // with the resource from getStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);// 显示状态栏颜色
            tintManager.setStatusBarTintResource(getStatusBarColor());// 状态栏颜色
        }
    }


    /***
     * 重载此方法可以改变状态栏背景颜色
     */
    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void onAfterContentSet() {

    }

    /**
     * hide Keyboard
     */
    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard for the window that owns the token, with no condition
        // attached.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
