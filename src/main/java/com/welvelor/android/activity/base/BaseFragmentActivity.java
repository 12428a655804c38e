/*
 * Base activity for screens that swap BaseFragment instances inside one container view, whose id
 * subclasses supply through getContainerId. Replace-style helpers end in switchFragmentWithArgs
 * and commit normally. Add-style helpers end in addOrShowFragmentWithArgs or addFragmentWithArgs,
 * keep earlier fragments and use commitAllowingStateLoss. Each fragment is tagged with its
 * getTitle value, and isFragmentAdded looks fragments up by that tag to decide between showing an
 * existing one and adding a new one. The activity also applies the saved language, tints the
 * status bar and reports resume and pause to MobclickAgent.
 */
package com.welvelor.android.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welvelor.android.appsupport.AppUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.welvelor.android.ui.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Most helpers refresh this from getSupportFragmentManager; switchFragment and
     * addOrShowFragment use the stored value, which onCreate sets first.
     */
    protected FragmentManager fragmentManager;
    /**
     * Holds the transaction most recently begun by a helper. hideFragment and removeFragmentByTag
     * begin and commit their own.
     */
    protected FragmentTransaction transaction;

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLocale and the fragment manager lookup run before super.onCreate, and updateLocale
        // runs after it. The layout is set without a positive-id check, so getLayoutId must return
        // a valid layout.
        initLocale();
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        updateLocale();
        initStatusBar(savedInstanceState);
        setContentView(getLayoutId());
        initData(savedInstanceState);
    }

    protected void initLocale() {
        AppUtils.setXiaomiStatusBarDark(this);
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applyLanguage(newBase));
    }

    public void updateLocale() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Maps the saved choice as 0 to the device default, 1 to Simplified Chinese, 2 to
        // Traditional Chinese and 3 to English; any other value leaves the current locale in place
        // before the configuration is reapplied.
        switch (AppUtils.getSavedLanguage(getBaseContext())) {
            case 0:
                config.locale = Locale.getDefault();
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                config.locale = Locale.ENGLISH;
                break;
        }
        resources.updateConfiguration(config, dm);
    }


    public WelvelorApplication getWelvelorApplication() {
        return (WelvelorApplication) getApplication();
    }

    public void showError(EditText editText, String msg) {
        // Colors the whole message with a fixed opaque color; msg must not be null, since its
        // length sets the end of the span.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFF88888);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
        ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
        editText.setError(ssbuilder);
        // Focus moves to the field so its error popup shows, then the keyboard is hidden for the
        // field's window.
        editText.requestFocus();
        hideKeyboard(editText.getWindowToken());
    }

    /**
     * hide Keyboard
     */
    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }


    protected int getContainerId() {
        // The default 0 is not a view id; subclasses that use the add or replace helpers must
        // override this with their container's id.
        return 0;
    }

    protected void initStatusBar(Bundle savedInstanceState) {
        // On API 19 and above the status bar turns translucent and is tinted with the resource
        // from getStatusBarColor; below that nothing happens.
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

    /**
     * 获取当前运行fragment，可能会为空
     */
    public BaseFragment getVisibleFragment() {
        fragmentManager = getSupportFragmentManager();
        // Returns the first visible fragment in the manager's list, or null; a visible fragment
        // that is not a BaseFragment causes a ClassCastException.
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return (BaseFragment) fragment;
            }
        }
        return null;
    }

    public void showFragment(BaseFragment fragment) {
        showFragmentWithAnim(fragment, 0, 0, 0, 0);
    }

    /**
     * Commits a transaction that removes the given fragment from the manager, with the custom
     * animations applied when enter is nonzero.
     */
    public void showFragmentWithAnim(BaseFragment fragment, int enter,
                                     int exit, int popEnter, int popExit) {
        fragmentManager = this.getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        // All four animations are set only when enter is nonzero; with enter 0 and exit set, no
        // animation is applied.
        if (enter != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        transaction.remove(fragment);
        transaction.commit();

    }

    /**
     * Hides oldFragment when one is given and sets args if they are non-null, then replaces the
     * container's content with newFragment tagged by its title; with addTo, the back-stack entry
     * is also named by the title.
     */
    public void switchFragmentWithArgs(BaseFragment oldFragment,
                                       BaseFragment newFragment, Bundle args,
                                       boolean addTo, int enter, int exit, int popEnter, int popExit) {
        fragmentManager = this.getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        if (enter != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        if (args != null) {
            newFragment.setArguments(args);
        }
        transaction.replace(getContainerId(), newFragment, newFragment.getTitle());
        if (addTo) {
            transaction.addToBackStack(newFragment.getTitle());
        }
        // A plain commit throws IllegalStateException if called after the activity's state is
        // saved, unlike the add helpers below.
        transaction.commit();
    }

    public void replaceFragmentWithAnim(BaseFragment fragment,
                                        boolean addTo, int enter, int exit, int popEnter, int popExit) {
        // Passes no old fragment, so nothing is hidden before the replace.
        replaceFragmentWithArgs(fragment, (Bundle) null, addTo, enter,
                exit, popEnter, popExit);
    }


    public void replaceFragmentWithArgs(BaseFragment fragment, Bundle args,
                                        boolean addToB, int enter, int exit, int popEnter, int popExit) {
        switchFragmentWithArgs(null, fragment, args, addToB, enter, exit,
                popEnter, popExit);
    }

    public void replaceFragment(BaseFragment fragment, boolean addToB) {
        replaceFragmentWithAnim(fragment, addToB, 0, 0, 0, 0);
    }


    public void switchFragment(BaseFragment oldFragment,
                               BaseFragment newFragment, boolean addTo, int enter, int exit,
                               int popEnter, int popExit) {
        // Uses the stored fragmentManager without refreshing it. When a fragment with
        // newFragment's title tag exists and oldFragment is given, the old one is hidden and the
        // tagged instance is shown, which may not be newFragment, and addTo is ignored on that
        // path. Otherwise the container is replaced.
        if (isFragmentAdded(newFragment.getTitle()) && oldFragment != null) {
            transaction = fragmentManager.beginTransaction();
            if (enter != 0) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            }
            transaction.hide(oldFragment).show(fragmentManager.findFragmentByTag(newFragment.getTitle())).commit();
        } else {
            switchFragmentWithArgs(oldFragment, newFragment, null, addTo,
                    enter, exit, popEnter, popExit);
        }
    }

    public void addOrShowFragmentWithArgs(BaseFragment oldFragment,
                                          BaseFragment newFragment, Bundle args, boolean addTo, int enter,
                                          int exit, int popEnter, int popExit) {

        fragmentManager = this.getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        if (enter != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }

        if (args != null) {
            newFragment.setArguments(args);
        }
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        // add keeps the fragments already in the container, so hidden ones stay attached and
        // addOrShowFragment can show them again.
        transaction.add(getContainerId(), newFragment, newFragment.getTitle());
        if (addTo) {
            // Back-stack entries from the add helpers all share the name back.
            transaction.addToBackStack("back");
        }
        // Allowing state loss lets the commit go through after state is saved, though that change
        // may be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    public void addOrShowFragment(BaseFragment oldFragment,
                                  BaseFragment newFragment, boolean addTo, int enter, int exit,
                                  int popEnter, int popExit) {
        // If the fragment is already added, either as this instance or by its title tag, this path
        // only shows and hides in a new transaction and ignores addTo; when only the tag matches,
        // show is still called on newFragment itself.
        if (newFragment.isAdded() || isFragmentAdded(newFragment.getTitle())) {
            transaction = fragmentManager.beginTransaction();
            if (enter != 0) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            }
            if (oldFragment != null) {
                transaction.hide(oldFragment).show(newFragment).commit();
            } else {
                transaction.show(newFragment).commit();
            }
        } else {
            addOrShowFragmentWithArgs(oldFragment, newFragment, null, addTo,
                    enter, exit, popEnter, popExit);
        }
    }

    // not added to the back stack
    public void addFragment(BaseFragment fragment) {
        // Goes through replace, so fragments already in the container are removed rather than
        // kept.
        replaceFragmentWithAnim(fragment, false, 0, 0, 0, 0);
    }


    // add fragment with args
    public void addFragmentWithArgs(BaseFragment fragment, Bundle args,
                                    boolean addToBack, int enter, int exit, int popEnter,
                                    int popExit) {

        fragmentManager = this.getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        if (enter != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        // Adds on top of the container's current fragments under the title tag, with the
        // back-stack name back when addToBack is set.
        transaction.add(getContainerId(), fragment, fragment.getTitle());
        if (addToBack) {
            transaction.addToBackStack("back");
        }
        transaction.commitAllowingStateLoss();
    }

    public void addFragmentWithAnim(BaseFragment fragment, boolean addToBack,
                                    int enter, int exit, int popEnter, int popExit) {
        addFragmentWithArgs(fragment, (Bundle) null, addToBack, enter, exit,
                popEnter, popExit);
    }

    // add fragment to backStack
    public void addFragmentToBackStack(BaseFragment fragment) {
        // Back stack on, with no arguments and no animations.
        addFragmentWithArgs(fragment, (Bundle) null, true, 0, 0, 0, 0);
    }

    public void addFragmentWithBundle(BaseFragment fragment, Bundle args) {
        // Same as addFragmentToBackStack, but with arguments.
        addFragmentWithArgs(fragment, args, true, 0, 0, 0, 0);

    }

    /**
     * Hides the fragment in a transaction of its own.
     */
    public void hideFragment(BaseFragment hiddenFragment) {
        // A null fragment is ignored; the plain commit follows the same saved-state rule as the
        // replace helpers.
        if (hiddenFragment != null) {
            fragmentManager = this.getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.hide(hiddenFragment).commit();
        }
    }

    public boolean isFragmentAdded(String title) {
        fragmentManager = this.getSupportFragmentManager();
        BaseFragment hiddenFragment = null;
        // Any fragment with this tag counts, hidden or not, and a fragment of another type under
        // the tag throws ClassCastException at the cast.
        hiddenFragment = (BaseFragment) fragmentManager.findFragmentByTag(title);
        return (hiddenFragment != null);
    }

    public void removeFragmentByTag(String title) {
        fragmentManager = this.getSupportFragmentManager();
        BaseFragment hiddenFragment = null;
        hiddenFragment = (BaseFragment) fragmentManager.findFragmentByTag(title);
        // If no fragment has the tag, nothing is committed.
        if (hiddenFragment != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.remove(hiddenFragment).commit();
        }
    }

}
