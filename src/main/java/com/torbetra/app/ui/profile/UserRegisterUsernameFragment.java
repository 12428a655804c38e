/*
 * Runs the username sign-up screen, which needs no verification code: a username and the password
 * typed twice are sent through one RegisterPresenter. A single text watcher on all three fields
 * makes the register button clickable once each field is non-empty. Whether the two passwords
 * match is checked only on submit. Each password field has its own eye icon and visibility flag,
 * and on success the account is saved and the hosting activity is finished.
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
import com.torbetra.app.presenter2.RegisterPresenter;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;

public class UserRegisterUsernameFragment extends TutuBaseFragment implements View.OnClickListener,
        UserInfoView {

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private ImageView showPasswordIcon;
    private ImageView showPasswordAgainIcon;
    private Button registerButton;

    /**
     * Both start false, so both password fields begin masked; each eye icon toggles only its own
     * field.
     */
    private boolean passwordVisible;
    private boolean passwordAgainVisible;

    private UsernameTextWatcher textWatcher;
    private RegisterPresenter registerPresenter;

    @Override
    public String getTitle() {
        return "UserRegisterUsernameFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_user_register_username_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        textWatcher = new UsernameTextWatcher();
        registerPresenter = new RegisterPresenter(this);
        findView(R.id.tutu_user_register_username_widget_back).setOnClickListener(this);

        registerButton = (Button) findView(R.id.tutu_username_register_button);
        registerButton.setOnClickListener(this);


        usernameInput = (EditText) findView(R.id.tutu_username_register_input_username);
        passwordAgainInput = (EditText) findView(R.id.tutu_username_register_input_password_again);
        showPasswordIcon = (ImageView) findView(R.id.tutu_username_register_show_password);
        showPasswordIcon.setOnClickListener(this);

        showPasswordAgainIcon = (ImageView) findView(R.id.tutu_username_register_show_password_again);
        showPasswordAgainIcon.setOnClickListener(this);

        passwordInput = (EditText) findView(R.id.tutu_username_register_input_password);
        // One watcher serves all three fields because it rereads every field on each change.
        usernameInput.addTextChangedListener(textWatcher);
        passwordAgainInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        // Go is handled on the repeat field, the last one in the form, and submits like the
        // register button; other actions return false for default handling.
        passwordAgainInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitRegister();
                    return true;
                }
                return false;
            }
        });
        findView(R.id.tutu_username_register_other_mobile).setOnClickListener(this);
        findView(R.id.tutu_username_register_back_login).setOnClickListener(this);
        findView(R.id.tutu_username_register_other_email).setOnClickListener(this);

        // Visibility and clickable states are applied after the listeners are attached, because
        // setOnClickListener would make the register button clickable again.
        setPasswordVisible(passwordVisible);
        setPasswordAgainVisible(passwordAgainVisible);
        setRegisterEnabled(false);
    }

    /**
     * Compares the two passwords with StringUtils.isEqual before sending. On a mismatch such as
     * "abc1" against "abc2" only a mismatch toast appears and no request is made; otherwise both
     * passwords are passed to registerByName.
     */
    void submitRegister() {
        hideKeyboard(passwordInput.getWindowToken());
        if (StringUtils.isEqual(passwordInput.getText().toString(), passwordAgainInput.getText().toString())){
            registerPresenter.registerByName(usernameInput.getText().toString(),
                    passwordInput.getText().toString(),
                    passwordAgainInput.getText().toString());
        }else{
            ToastUtils.getInstance().show(getContext(), R.string.edt_password_difference_error);
        }
    }

    /**
     * Uses setClickable rather than setEnabled, so the disabled state shows only through the
     * swapped background.
     */
    void setRegisterEnabled(boolean enabled) {
        registerButton.setClickable(enabled);
        if (enabled) {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }

    /**
     * After the input type changes, the caret is moved after the last character of a non-blank
     * password.
     */
    void setPasswordVisible(boolean isVisible) {
        showPasswordIcon.setImageResource(isVisible ? R.mipmap.login_ic_eye_close : R.mipmap.login_ic_eye_open);
        passwordInput.setInputType(isVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (!StringUtils.isBlank(passwordInput.getText().toString())) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    /**
     * Works like setPasswordVisible, but for the repeat field and its own icon.
     */
    void setPasswordAgainVisible(boolean isVisible) {
        showPasswordAgainIcon.setImageResource(isVisible ? R.mipmap.login_ic_eye_close : R.mipmap.login_ic_eye_open);
        passwordAgainInput.setInputType(isVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (!StringUtils.isBlank(passwordAgainInput.getText().toString())) {
            passwordAgainInput.setSelection(passwordAgainInput.getText().toString().length());
        }
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showProgress() {
        // The loading indicator carries the register_sending text.
        showLoading(R.string.register_sending, false);
    }

    @Override
    public void showUserInfoError(String msg) {
        // Loading is hidden before the toast, so an error clears the progress even without a
        // separate hideProgress call.
        hideLoading();
        ToastUtils.getInstance().show(getContext(), msg);
    }

    @Override
    public void onUserEmpty() {
    }

    /**
     * On success the account is saved through AccountManager with the flag true, then the fragment
     * is popped and the hosting activity finished.
     */
    @Override
    public void showFragment(UserAccountHolder holder) {
        ToastUtils.getInstance().show(getContext(), R.string.register_success);
        AccountManager.getInstance().saveAccount(holder.account, true);
        getTutuActivity().onBackPressed();
        getTutuActivity().finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_username_register_back_login ||
                v.getId() == R.id.tutu_user_register_username_widget_back) {
            // Any view's window token identifies the window, so the password field's token closes
            // the keyboard.
            hideKeyboard(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_username_register_show_password) {
            passwordVisible = !passwordVisible;
            setPasswordVisible(passwordVisible);
        } else if (v.getId() == R.id.tutu_username_register_show_password_again) {
            passwordAgainVisible = !passwordAgainVisible;
            setPasswordAgainVisible(passwordAgainVisible);
        } else if (v.getId() == R.id.tutu_username_register_button) {
            submitRegister();
        } else if (v.getId() == R.id.tutu_username_register_other_mobile) {
            getTutuActivity().switchFragment(new UserRegisterMobileFragment(), this);
        } else if (v.getId() == R.id.tutu_username_register_other_email) {
            getTutuActivity().switchFragment(new UserRegisterEmailFragment(), this);
        }
    }

    private class UsernameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All three fields must be non-empty; there is no get-code button here, so nothing
            // else is refreshed.
            if (!StringUtils.isEmpty(usernameInput.getText().toString()) &&
                    !StringUtils.isEmpty(passwordInput.getText().toString()) &&
                    !StringUtils.isEmpty(passwordAgainInput.getText().toString())) {
                setRegisterEnabled(true);
            } else {
                setRegisterEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the only presenter this screen created.
        registerPresenter.detachView();
    }
}
