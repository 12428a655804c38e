/*
 * Lets a user log in with username and password, and links to registration and password recovery.
 * The login button stays unclickable until LoginTextWatcher sees text in both fields. The button
 * or the keyboard's Go action call attemptLogin, which hands the credentials to LoginPresenter. A
 * successful result arrives in showFragment, which saves the account and finishes the activity. A
 * WechatUserInfo event on EventBus finishes the activity too.
 */
package com.torbetra.app.ui.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.LoginPresenter;
import com.torbetra.app.presenter2.WebAuthPresenter;
import com.torbetra.app.mvp.view.FollowView;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.user.bean.WechatUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserLoginFragment extends TutuBaseFragment
        implements View.OnClickListener, UserInfoView, FollowView {
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView showPasswordIcon;
    private Button loginButton;
    /**
     * Created in initView and released in onDestroy; no other method here calls it.
     */
    private WebAuthPresenter loginPresenter;
    private LoginPresenter userCenterPresenter;
    /**
     * Tracks the eye-icon state; it starts hidden and flips on each tap of the icon.
     */
    private boolean passwordVisible = false;
    /**
     * One watcher instance is attached to both fields; it reads both fields, so an edit to either
     * one re-evaluates the button.
     */
    private LoginTextWatcher loginTextWatcher;

    @Override
    public String getTitle() {
        return "UserLoginFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_user_login_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onLoginEvent can close the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userCenterPresenter = new LoginPresenter(this);
        loginPresenter = new WebAuthPresenter(this);
        findView(R.id.tutu_login_widget_back).setOnClickListener(this);
        findView(R.id.tutu_user_forget_password).setOnClickListener(this);
        usernameEdit = (EditText) findView(R.id.tutu_login_edit_user_name);
        passwordEdit = (EditText) findView(R.id.tutu_login_edit_password);
        loginButton = (Button) findView(R.id.tutu_user_login_button);
        loginButton.setOnClickListener(this);
        showPasswordIcon = (ImageView) findView(R.id.tutu_login_show_password);
        showPasswordIcon.setOnClickListener(this);
        findView(R.id.tutu_login_register_user).setOnClickListener(this);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        loginTextWatcher = new LoginTextWatcher();
        usernameEdit.addTextChangedListener(loginTextWatcher);
        passwordEdit.addTextChangedListener(loginTextWatcher);
        // The Go key calls attemptLogin directly, without regard to the button's clickable state.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        // Applies the initial hidden-password input type and icon, and starts with the button
        // disabled until both fields have text.
        togglePasswordVisibility(passwordVisible);
        setLoginButtonEnabled(false);
    }

    /**
     * Hides the keyboard, then sends the raw field texts to loginTutu. The presenter reports back
     * through showProgress, hideProgress, showUserInfoError and showFragment.
     */
    void attemptLogin() {
        hideKeyboard(passwordEdit.getWindowToken());
        userCenterPresenter.loginTutu(usernameEdit.getText().toString(),
                passwordEdit.getText().toString());
    }

    /**
     * Shows the open-eye icon while the password is masked and the closed-eye icon while it is
     * visible. It switches between visible-password and password input types.
     */
    void togglePasswordVisibility(boolean show) {
        showPasswordIcon.setImageResource(!show ? R.mipmap.login_ic_eye_open
                : R.mipmap.login_ic_eye_close);
        passwordEdit.setInputType(show ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // After the input type changes, the cursor is placed back at the end of any existing text.
        if (!StringUtils.isEmpty(passwordEdit.getText().toString())) {
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    /**
     * Uses clickability rather than the enabled state, so the two background drawables are what
     * tells the user whether login is available.
     */
    void setLoginButtonEnabled(boolean enable) {
        loginButton.setClickable(enable);
        if (enable) {
            loginButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            loginButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_login_widget_back) {
            getTutuActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_login_show_password) {
            passwordVisible = !passwordVisible;
            togglePasswordVisibility(passwordVisible);
        } else if (v.getId() == R.id.tutu_login_register_user) {
            getTutuActivity().switchFragment(new UserRegisterUsernameFragment(), null);
        } else if (v.getId() == R.id.tutu_user_login_button) {
            attemptLogin();
        } else if (v.getId() == R.id.tutu_user_forget_password) {
            getTutuActivity().switchFragment(new ForgotPasswordFragment(), null);
        }
    }

    @Subscribe
    public void onLoginEvent(final WechatUserInfo loginMsg) {
        getTutuActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        loginPresenter.release();
        userCenterPresenter.release();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showProgress() {
        showLoading(0, false);
    }

    @Override
    public void showUserInfoError(String error) {
        ToastUtils.getInstance().showMessage(getContext(), error);
    }

    /**
     * The login result's account is saved through AccountManager with the flag set to true before
     * the activity closes.
     */
    @Override
    public void showFragment(UserAccountHolder userAccountHolder) {
        AccountManager.getInstance().saveAccount(userAccountHolder.account, true);
        getTutuActivity().finish();
    }

    @Override
    public void onUserEmpty() {
    }

    @Override
    public void showFollowProgress() {
        showLoading(0, false);
    }

    @Override
    public void hideFollowProgress() {
        // Goes through hideProgress, which hides the same loading indicator that
        // showFollowProgress opens.
        hideProgress();
    }

    @Override
    public void showFollowError(String error) {
        ToastUtils.getInstance().showMessage(getContext(), error);
    }

    @Override
    public void showFollowUser(WechatUserInfo userInfo) {

    }

    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields must pass the isBlank check before the button becomes clickable;
            // clearing either one disables it again.
            if (!StringUtils.isBlank(usernameEdit.getText().toString())
                    && !StringUtils.isBlank(passwordEdit.getText().toString())) {
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
