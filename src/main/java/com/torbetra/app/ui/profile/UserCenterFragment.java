/*
 * Shows the user profile screen: a header whose title bar fades in as the content scrolls, a
 * sign-in button, coin and integral counters, a group of account items and a group of app items.
 * Account data comes from AccountManager; refreshUserInfo fills name and icon, then asks
 * UserPresenter for amounts, which come back through showUser into updateAccountView. EventBus is
 * registered in initData and unregistered in onDestroy. Account, message-count, update-check and
 * share events all arrive through it and redraw the matching items. The item rows are found again
 * by view id, so initMyInfoItems must run before refreshUserInfo or onNotifyEvent can update them.
 */
package com.torbetra.app.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.image.ImageLoader;
import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.LoginPresenter;
import com.torbetra.app.presenter2.PasswordPresenter;
import com.torbetra.app.presenter2.UserPresenter;
import com.torbetra.app.mvp.view.ProgressView;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.mvp.view.UserView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.widget.view.ObservableScrollView;
import com.torbetra.app.ui.widget.view.UserCenterClickView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.market.event.CloseEvent;
import com.torbetra.market.event.MessageRefreshEvent;
import com.torbetra.market.event.ShareEvent;
import com.torbetra.market.activity.TutuNotifyMessageActivity;
import com.torbetra.market.activity.TutuSettingActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.torbetra.market.activity.TutuUserTuCoinActivity;
import com.torbetra.market.notify.PushManager;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.market.update.bean.TutuUpdateBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends TutuBaseFragment
        implements View.OnClickListener, ProgressView, UserInfoView, UserView,
        DeleteDialog.DeleteDialogListener, ObservableScrollView.OnScrollListener {
    /**
     * Used only in onSure to log out the current account.
     */
    private LoginPresenter userCenterPresenter;
    /**
     * Loads the coin and integral amounts; results return through showUser.
     */
    private UserPresenter userInfoPresenter;
    /**
     * Driven by the sign-in button; its progress callbacks land in the ProgressView methods below.
     */
    private PasswordPresenter signInPresenter;
    private Button signInButton;
    private ObservableScrollView contentScrollView;
    private TextView nameText;
    private ImageView iconView;
    private LinearLayout myInfoLayout;
    private LinearLayout infoLayout;
    private RelativeLayout titleRootLayout;
    private View backWhiteView;
    private View titleLineView;
    private View titleWidgetView;
    private View titleWidgetWhiteView;
    private View backView;
    private View titleBackgroundView;
    /**
     * Last user detail delivered to showUser, or null before the first load; onClick reads its
     * score to seed MyIntegralFragment, falling back to 0.
     */
    private UserDetail userInfo;
    private View exitAccountView;

    /**
     * Passed to ShareHelper from onShareEvent; every callback except onStart hides the loading
     * indicator that onStart shows.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading(0, false);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            hideLoading();
            ToastUtils.getInstance().showMessage(getContext(), R.string.share_successed);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            hideLoading();
            String error = throwable.getMessage();
            // A throwable with no message gets the generic failure toast, the same as any message
            // without the code below.
            if (error != null) {
                // Only errors whose message contains "2008" get the app-not-installed toast
                // instead of the generic failure.
                if (error.contains("2008")) {
                    ToastUtils.getInstance().showMessage(getContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.getInstance().showMessage(getContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.getInstance().showMessage(getContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            hideLoading();
        }
    };

    @Override
    public String getTitle() {
        return "UserCenterFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_user_center_fragment_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registration happens before initView, so the handlers below must tolerate views that are
        // not yet bound; onNotifyEvent checks for this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userCenterPresenter = new LoginPresenter(this);
        userInfoPresenter = new UserPresenter(this);
        signInPresenter = new PasswordPresenter(this);
        titleBackgroundView = findView(R.id.tutu_user_center_title_background);
        backView = findView(R.id.tutu_user_center_widget_back);
        backWhiteView = findView(R.id.tutu_user_center_widget_back_white);
        backWhiteView.setOnClickListener(this);
        titleLineView = findView(R.id.tutu_user_center_title_line);
        titleWidgetView = findView(R.id.tutu_user_center_widget_title);
        titleWidgetWhiteView = findView(R.id.tutu_user_center_widget_title_white);
        titleRootLayout = (RelativeLayout) findView(R.id.tutu_user_center_title_root_layout);
        signInButton = (Button) findView(R.id.tutu_user_center_sign_in);
        signInButton.setOnClickListener(this);
        nameText = (TextView) findView(R.id.tutu_user_center_name);
        iconView = (ImageView) findView(R.id.tutu_user_center_icon);
        findView(R.id.tutu_user_center_editor_user_info).setOnClickListener(this);
        findView(R.id.tutu_user_center_icon_layout).setOnClickListener(this);
        nameText.setOnClickListener(this);
        contentScrollView = (ObservableScrollView) findView(R.id.tutu_user_center_content_layout);
        contentScrollView.setOnScrollListener(this);
        myInfoLayout = (LinearLayout) findView(R.id.tutu_user_center_my_info_click_item_layout);
        infoLayout = (LinearLayout) findView(R.id.tutu_user_center_info_click_item_layout);
        exitAccountView = findView(R.id.tutu_user_center_exit_account);
        exitAccountView.setOnClickListener(this);
        // The views must be bound before the calls that follow. initMyInfoItems must come before
        // initInfoItems, because initInfoItems ends in refreshUserInfo, which looks up the coin
        // and integral rows by id.
        updateExitVisibility();
        initMyInfoItems();
        initInfoItems();
        // A null event is enough here: the handler reads the counts from PushManager and
        // SystemShared, not from the event.
        onNotifyEvent(null);
        // Starts the header in its unscrolled look: white back and title widgets visible, title
        // bar transparent.
        updateTitleAlpha(0);
    }

    private void initMyInfoItems() {
        // Clearing first lets this run again without duplicating rows.
        myInfoLayout.removeAllViews();
        // Each row gets an id that updateAccountView, onNotifyEvent and onClick later match
        // against. Coin and integral start at "0" until amounts load.
        View layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setId(R.id.user_center_tu_coin);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        ((UserCenterClickView) layoutView).setContent("0");
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.user_ic_coin, R.string.tutu_user_center_my_tucoin);
        myInfoLayout.addView(layoutView);
        layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.user_ic_integral, R.string.tutu_user_center_my_integral);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_integral);
        ((UserCenterClickView) layoutView).setContent("0");
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        myInfoLayout.addView(layoutView);
        layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.user_ic_collect, R.string.tutu_user_center_my_collect);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_collect);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        myInfoLayout.addView(layoutView);
        layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.user_ic_post, R.string.tutu_user_center_my_post);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_post);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        myInfoLayout.addView(layoutView);
        layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.user_ic_message, R.string.tutu_user_center_my_message);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_message);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        myInfoLayout.addView(layoutView);
    }

    /**
     * Builds the share, update, feedback and settings rows, then fills in account data. None of
     * these rows needs a logged-in user in onClick.
     */
    private void initInfoItems() {
        infoLayout.removeAllViews();
        View layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.nav_ic_share, R.string.share_tutu_app);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_share);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        infoLayout.addView(layoutView);
        layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.user_ic_update, R.string.check_tutu_update);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_update);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        infoLayout.addView(layoutView);
        layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.user_ic_davice, R.string.feed_back);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_davice);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        infoLayout.addView(layoutView);
        layoutView = UserCenterClickView.create(getContext());
        ((UserCenterClickView) layoutView).setIconAndName(R.mipmap.nav_ic_setting, R.string.tutu_setting);
        ((UserCenterClickView) layoutView).setId(R.id.user_center_setting);
        ((UserCenterClickView) layoutView).setOnClickListener(this);
        infoLayout.addView(layoutView);
        // The last step, because it updates rows that initMyInfoItems has already added.
        refreshUserInfo();
    }

    /**
     * Crossfades the header between its white overlay widgets and the opaque title bar. The line,
     * background, title and back views take alpha; the two white views take 1 - alpha.
     */
    private void updateTitleAlpha(int scrollY) {
        float alpha;
        if (scrollY <= 0) {
            titleLineView.setAlpha(0.0f);
            titleWidgetView.setAlpha(0.0f);
            titleWidgetWhiteView.setAlpha(1.0f);
            backView.setAlpha(0.0f);
            backWhiteView.setAlpha(1.0f);
            titleBackgroundView.setAlpha(0.0f);
        } else {
            // The dimension is cast to int first, so a fractional pixel size is truncated before
            // it is used as the divisor.
            float headHeight = (int) getResources().getDimension(R.dimen.tutu_app_detail_top_widget_height);
            if (scrollY >= headHeight) {
                alpha = 1.0f;
            } else {
                // For example, with a head height of 200 px and scrollY 50, alpha is 0.25 and the
                // white widgets sit at 0.75. At 200 px or more, alpha stays at 1.
                alpha = (float) scrollY / headHeight;
            }
            titleLineView.setAlpha(alpha);
            titleBackgroundView.setAlpha(alpha);
            titleWidgetView.setAlpha(alpha);
            titleWidgetWhiteView.setAlpha(1.0f - alpha);
            backView.setAlpha(alpha);
            backWhiteView.setAlpha(1.0f - alpha);
        }
    }

    /**
     * The logout row only shows while AccountManager reports a logged-in user. It is re-evaluated
     * after every refresh and after a failed logout attempt.
     */
    private void updateExitVisibility() {
        exitAccountView.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScroll(ObservableScrollView v, int x, int y, int oldX, int oldY) {
        updateTitleAlpha(y);
    }

    /**
     * Used as a gate in onClick: when nobody is logged in, it opens the login activity and returns
     * false, so the caller skips its action.
     */
    boolean checkLoggedIn() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            TutuUserActivity.launch(getActivity());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refreshes the header from the current account, or resets it to the logged-out look, then
     * scrolls back to the top and syncs the logout row. Runs on setup and whenever a
     * TutuAccountInfo event arrives.
     */
    void refreshUserInfo() {
        TutuAccountInfo account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            {
                nameText.setText(account.getUserName());
                // With an empty icon URL, the ImageView keeps whatever image it had before.
                if (!StringUtils.isEmpty(account.getUserIcon())) {
                    ImageLoader.getInstance().loadCircleString(iconView, account.getUserIcon(), R.drawable.tutu_user_center_icon_default);
                }
                // The amount request is posted 200 ms later on a Handler bound to the calling
                // thread's looper, so it runs after the current pass. userInfoPresenter must
                // already exist when the runnable fires.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userInfoPresenter.loadUserAmount(AccountManager.getInstance().getCurrentUserId());
                    }
                }, 200);

            }
        } else {
            // Passing null zeroes both counters and sets the sign-in button to clickable,
            // not-signed-in text.
            updateAccountView(null);
            nameText.setText(R.string.tutu_non_login);
            iconView.setImageResource(R.drawable.tutu_switch_account_view_header_icon);
        }
        // Every refresh scrolls to the top; onScroll then resets the header alpha through
        // updateTitleAlpha.
        contentScrollView.scrollTo(0, 0);
        updateExitVisibility();
    }

    /**
     * Shows the sign-in state and amounts for a user, or a null user as not signed in with zero
     * counts. Only the rows whose ids match the coin and integral items are changed.
     */
    void updateAccountView(UserDetail user) {
        // Signing in is allowed only when no detail is loaded yet or the user has not signed in
        // today.
        signInButton.setClickable(user == null || !user.isSignedInToday());
        signInButton.setText(user == null ? R.string.tutu_not_sign_in : (user.isSignedInToday() ?
                R.string.tutu_sign_in : R.string.tutu_not_sign_in));
        // Rows are matched by id rather than position, so the order set in initMyInfoItems can
        // change without breaking this loop.
        for (int i = 0; i < myInfoLayout.getChildCount(); i++) {
            View v = myInfoLayout.getChildAt(i);
            if (v.getId() == R.id.user_center_tu_coin) {
                ((UserCenterClickView) v).setContent(user == null ? "0" : "" + user.getTubi());
            } else if (v.getId() == R.id.user_center_integral) {
                ((UserCenterClickView) v).setContent(user == null ? "0" : "" + user.getScore());
            }
        }
    }

    /**
     * Receives account changes on the main thread, including the one that onUserEmpty posts, and
     * rebuilds the header from AccountManager rather than from the event object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoEvent(TutuAccountInfo account) {
        refreshUserInfo();
    }

    /**
     * There is no threadMode, so this runs on the posting thread; it finishes the host activity
     * only when the event asks for it.
     */
    @Subscribe
    public void onLogoutEvent(CloseEvent event) {
        if (event.shouldFinish()) {
            getActivity().finish();
        }
    }

    /**
     * Also called directly with null after setup and after an update check; the event object
     * itself is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(MessageRefreshEvent refreshEvent) {
        // Returns until initView has bound myInfoLayout, since both loops below read the item
        // layouts.
        if (myInfoLayout == null) {
            return;
        }
        for (int i = 0; i < myInfoLayout.getChildCount(); i++) {
            View v = myInfoLayout.getChildAt(i);
            if (v.getId() == R.id.user_center_message) {
                ((UserCenterClickView) v).setNotifyNumber(PushManager.getInstance().getTotalNum());
                break;
            }
        }

        for (int i = 0; i < infoLayout.getChildCount(); i++) {
            View v = infoLayout.getChildAt(i);
            if (v.getId() == R.id.user_center_update) {
                // The latest known version code and name are read from SystemShared. With nothing
                // stored, the code default 0 leaves the row showing the installed version.
                int lastVersion = SystemShared.getValue(getContext(), "tutu_top_version", 0);
                // For example, if the installed version code is 30 and the stored one is 31, the
                // row shows a badge of 1 and the stored version name in red. At 31 or higher, the
                // badge clears and the installed version name shows.
                if (DeviceInfo.getInstance().getVersionCode() < lastVersion) {
                    ((UserCenterClickView) v).setNotifyNumber(1);
                    ((UserCenterClickView) v).setContentWithColor(
                            SystemShared.getValue(getContext(), "tutu_top_versionname", "unknown"),
                            Color.RED);
                } else {
                    ((UserCenterClickView) v).setNotifyNumber(0);
                    ((UserCenterClickView) v).setContent(DeviceInfo.getInstance().readVersionName(getContext()));
                }
                break;
            }
        }
    }

    /**
     * Dispatches by view id. Profile editing, coins, integral, posts and sign-in are gated by
     * checkLoggedIn; collect, messages, share, update, feedback and settings open without it. Most
     * branches first record an analytics event.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_user_center_widget_back_white) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_user_center_editor_user_info
                || v.getId() == R.id.tutu_user_center_name
                || v.getId() == R.id.tutu_user_center_icon_layout) {
            if (checkLoggedIn()) {
                getTutuActivity().switchFragment(new PersonalInformationFragment(), null);
            }
        } else if (v.getId() == R.id.user_center_tu_coin) {
            if (checkLoggedIn()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_63");
                TutuUserTuCoinActivity.launch(getTutuActivity());
            }
        } else if (v.getId() == R.id.user_center_integral) {
            if (checkLoggedIn()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_64");
                Bundle b = new Bundle();
                b.putInt("my_integral", userInfo == null ? 0 : userInfo.getScore());
                // The score passed along is whatever showUser last delivered, or 0 if amounts have
                // not loaded yet.
                getTutuActivity().switchFragmentWithBundle(MyIntegralFragment.newInstance(), null, b);
            }
        } else if (v.getId() == R.id.user_center_collect) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_44");
            getTutuActivity().switchFragment(new MyCollectFragment(), null);
        } else if (v.getId() == R.id.user_center_post) {
            if (checkLoggedIn()) {
                getTutuActivity().switchFragment(MyPostFragment.newInstance(), null);
            }
        } else if (v.getId() == R.id.user_center_message) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_48");
            TutuNotifyMessageActivity.launch(getActivity());
        } else if (v.getId() == R.id.user_center_share) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_52");
            TutuShareActivity.start(getActivity());
        } else if (v.getId() == R.id.user_center_update) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_53");
            // showProgress here and hideProgress in onUpdateEvent bracket the update check with
            // the loading indicator.
            showProgress();
            TutuUpdateService.startCheckUpdate(getContext());
        } else if (v.getId() == R.id.user_center_davice) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_54");
            getTutuActivity().switchFragment(new FeedbackFragment(), null);
        } else if (v.getId() == R.id.tutu_user_center_sign_in) {
            if (checkLoggedIn()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_65");
                signInPresenter.changePassword(AccountManager.getInstance().getCurrentUserId(),
                        AccountManager.getInstance().getCurrentUserName());
            }
        } else if (v.getId() == R.id.user_center_setting) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_55");
            TutuSettingActivity.launch(getActivity());
        } else if (v.getId() == R.id.tutu_user_center_exit_account) {
            TutuAccountInfo account = AccountManager.getInstance().getCurrentAccount();
            // With an account present, logout waits for the dialog: onSure performs it and
            // onCancel3 does nothing. The "logout_tag" tag identifies this dialog to the activity.
            if (account != null) {
                getTutuActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
            } else {
                // No account means the row should not be showing, so it is hidden again and a
                // toast explains why.
                updateExitVisibility();
                ToastUtils.getInstance().showMessage(getContext(), R.string.exit_account_not_exists);
            }
        }
    }

    /**
     * Ends the update check started from the update row's click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(TutuUpdateBean updateBean) {
        hideProgress();
        // Status 0 gets the already-latest toast; other statuses show no toast here.
        if (updateBean.getStatus() == 0) {
            ToastUtils.getInstance().showMessage(getContext(), R.string.tutu_top_version);
        }
        // Redraws the update row, which reads the version values kept in SystemShared.
        onNotifyEvent(null);
    }

    /**
     * Releases the share API, stops event delivery, and releases the amount and sign-in
     * presenters. userCenterPresenter is not released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(getContext()).release();
        EventBus.getDefault().unregister(this);
        userInfoPresenter.release();
        signInPresenter.release();
    }

    @Override
    public void showProgress() {
        // The loading indicator is only shown while the fragment is resumed, so a progress
        // callback that arrives while it is in the background shows nothing.
        if (isResumed()) {
            showLoading(0, false);
        }
    }

    @Override
    public void showUserInfoError(String error) {
        ToastUtils.getInstance().showMessage(getContext(), error);
    }

    @Override
    public void showFragment(UserAccountHolder userAccountHolder) {
    }

    /**
     * The user lookup reports no such user, so the current account is removed locally.
     */
    @Override
    public void onUserEmpty() {
        TutuAccountInfo account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            AccountManager.getInstance().removeAccountsById(account.getUserId());
            // Posting the removed account object makes onAccountInfoEvent run refreshUserInfo,
            // which redraws from whatever AccountManager now returns.
            EventBus.getDefault().post(account);
        }
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    /**
     * Keeps the detail for the integral screen and redraws the sign-in state and counters.
     */
    @Override
    public void showUser(UserDetail user) {
        this.userInfo = user;
        updateAccountView(user);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.getInstance().showMessage(getContext(), message);
    }

    /**
     * Shows the check-in success toast, puts the button into its signed-in state, and reloads
     * amounts so the counters pick up new values.
     */
    @Override
    public void showProgressError(String error) {
        ToastUtils.getInstance().showMessage(getContext(), R.string.tutu_check_in_success);
        signInButton.setClickable(false);
        signInButton.setText(R.string.tutu_sign_in);
        userInfoPresenter.loadUserAmount(AccountManager.getInstance().getCurrentUserId());
    }

    /**
     * Maps the chosen platform label to a SHARE_MEDIA value and starts the app share with
     * shareListener. There is no threadMode, so this runs on the posting thread.
     */
    @Subscribe
    public void onShareEvent(ShareEvent shareEvent) {
        // Labels are tried in the order below, and the first one that StringUtils.contains matches
        // wins. A platform that matches none of them leaves this null, and nothing is shared.
        SHARE_MEDIA share_media = null;
        if (StringUtils.contains(shareEvent.platform, getString(R.string.share_qq))) {
            share_media = SHARE_MEDIA.QQ;
        } else if (StringUtils.contains(shareEvent.platform, getString(R.string.share_wechat))) {
            share_media = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.contains(shareEvent.platform, getString(R.string.share_wxcircle))) {
            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.contains(shareEvent.platform, getString(R.string.share_twitter))) {
            share_media = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.contains(shareEvent.platform, getString(R.string.share_email))) {
            share_media = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.contains(shareEvent.platform, getString(R.string.share_sms))) {
            share_media = SHARE_MEDIA.SMS;
        }
        if (share_media != null) {
            ShareHelper.shareTutuApp(getActivity(), share_media, shareListener);
        }
    }

    /**
     * Cancelling the logout dialog needs no action.
     */
    @Override
    public void onCancel3() {
    }

    /**
     * Logs out by the account's Tutu uid; an account removed since the dialog opened makes this a
     * no-op.
     */
    @Override
    public void onSure() {
        TutuAccountInfo account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            userCenterPresenter.logout(account.getTutuUid());
        }
    }
}
