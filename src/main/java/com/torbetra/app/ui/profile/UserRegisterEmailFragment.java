/*
 * Runs the email sign-up screen, which collects an email address, a password and an emailed
 * verification code and sends them for registration. One shared text watcher on all three inputs
 * re-checks after every edit whether the register button and the get-code button can be clicked.
 * Verification codes are stored in the shared VerificationCodeCache under the fixed key
 * "register_email". The cache's countdown ticks redraw the get-code button as a seconds counter
 * until that key's countdown ends. initView must run before any other method, because it creates
 * the presenters and looks up every view they use; onDestroy unregisters from the cache and
 * detaches both presenters.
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
import com.torbetra.app.presenter2.RegisterPresenter2;
import com.torbetra.app.mvp.view.RegisterView;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.user.verify.VerificationCode;
import com.torbetra.app.user.verify.VerificationCodeCache;

public class UserRegisterEmailFragment extends TutuBaseFragment implements View.OnClickListener,
        UserInfoView, RegisterView, VerificationCodeCache.CountdownListener {

    private EditText emailInput;
    private EditText passwordInput;
    private EditText verificationCodeInput;
    private ImageView showPasswordIcon;
    private Button getCodeButton;
    private Button registerButton;

    /**
     * Starts false, so initView shows the password masked; each eye-icon tap in onClick flips it.
     */
    private boolean passwordVisible;

    private EmailTextWatcher textWatcher;
    /**
     * Used only to request a verification-code email; the sign-up itself goes through
     * registerPresenter.
     */
    private RegisterPresenter2 verificationCodeSender;
    private RegisterPresenter registerPresenter;

    @Override
    public String getTitle() {
        return "UserRegisterEmailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_user_register_email_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Both presenters take this fragment as their view and are detached in onDestroy.
        registerPresenter = new RegisterPresenter(this);
        verificationCodeSender = new RegisterPresenter2(this);
        textWatcher = new EmailTextWatcher();

        findView(R.id.tutu_user_register_email_widget_back).setOnClickListener(this);

        registerButton = (Button) findView(R.id.tutu_email_register_button);
        registerButton.setOnClickListener(this);


        getCodeButton = (Button) findView(R.id.tutu_email_register_get_verification_code);
        getCodeButton.setOnClickListener(this);

        emailInput = (EditText) findView(R.id.tutu_email_register_input_address);
        verificationCodeInput = (EditText) findView(R.id.tutu_email_register_input_verification_code);
        showPasswordIcon = (ImageView) findView(R.id.tutu_email_register_show_password);
        showPasswordIcon.setOnClickListener(this);
        passwordInput = (EditText) findView(R.id.tutu_email_register_input_password);
        // One watcher instance serves all three fields, because onTextChanged rereads every field
        // instead of using only the changed text.
        emailInput.addTextChangedListener(textWatcher);
        verificationCodeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        // The keyboard's Go action in the password field submits just like the register button.
        // Returning true consumes that action; any other action returns false so default handling
        // continues.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitRegister();
                    return true;
                }
                return false;
            }
        });
        findView(R.id.tutu_email_register_other_mobile).setOnClickListener(this);
        findView(R.id.tutu_email_register_back_login).setOnClickListener(this);

        // Button states are set only after the click listeners are attached, because
        // setOnClickListener makes a view clickable again and would undo an earlier
        // setRegisterEnabled(false).
        setPasswordVisible(passwordVisible);
        VerificationCodeCache.getInstance().addListener(this);
        updateCodeButton();
        setRegisterEnabled(false);
    }

    /**
     * Sends the raw field text without checks of its own. The watcher makes the button clickable
     * only for a valid email plus a non-empty password and code, but the Go action reaches this
     * method whatever the button state.
     */
    void submitRegister() {
        hideKeyboard(passwordInput.getWindowToken());
        registerPresenter.registerByEmail(emailInput.getText().toString(),
                passwordInput.getText().toString(),
                verificationCodeInput.getText().toString());
    }

    /**
     * Uses setClickable rather than setEnabled, so the disabled state is shown only by the swapped
     * background.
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
     * Only a well-formed address can request a code. With a valid email and 42 seconds left under
     * "register_email", the button reads "42 S" and cannot be clicked; once the cache reports -1
     * it shows the normal label and becomes clickable. An invalid address always resets the label
     * and disables the button, hiding any running countdown.
     */
    private void updateCodeButton() {
        if (StringUtils.isEmail(emailInput.getText().toString())) {
            // -1 means no countdown is running for this key
            int secends = VerificationCodeCache.getInstance().getRemainingSeconds("register_email");
            setCodeButtonEnabled(secends == -1);
            getCodeButton.setText(secends == -1 ? getString(R.string.get_verification_code) : (secends + " S"));
        } else {
            getCodeButton.setText(R.string.get_verification_code);
            setCodeButtonEnabled(false);
        }
    }

    void setCodeButtonEnabled(boolean enabled) {
        getCodeButton.setClickable(enabled);
        if (enabled) {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_selector);
        } else {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_unclick_background);
        }
    }


    void setPasswordVisible(boolean isVisible) {
        showPasswordIcon.setImageResource(isVisible ? R.mipmap.login_ic_eye_close : R.mipmap.login_ic_eye_open);
        // After switching between the visible and masked password variations, the caret is moved
        // after the last character so typing continues at the end; a blank field skips this.
        passwordInput.setInputType(isVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (!StringUtils.isBlank(passwordInput.getText().toString())) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    @Override
    public void showRegisterProgress() {
        showLoading(0, false);
    }

    @Override
    public void hideRegisterProgress() {
        hideLoading();
    }

    @Override
    public void showRegisterError(String msg) {
        ToastUtils.getInstance().show(getContext(), msg);
    }

    @Override
    public void onVerificationCodeReceived(VerificationCode code) {
        // Overwrites the code's phone field with the fixed key, so putCode stores it under the
        // same key that updateCodeButton reads; without this the countdown for this screen would
        // never be found.
        code.setPhone("register_email");
        VerificationCodeCache.getInstance().putCode(code.getPhone(), code);
    }

    @Override
    public void onTick(String phone, int secends) {
        updateCodeButton();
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
    public void showUserInfoError(String msg) {
        ToastUtils.getInstance().show(getContext(),msg);
    }

    @Override
    public void onUserEmpty() {
    }

    /**
     * On a successful registration the account is saved through AccountManager with the flag true.
     * The fragment is then popped and the hosting activity finished.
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
        if (v.getId() == R.id.tutu_email_register_back_login ||
                v.getId() == R.id.tutu_user_register_email_widget_back) {
            // Any view's window token identifies the window; the password field is used because
            // initView always sets it.
            hideKeyboard(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_email_register_show_password) {
            passwordVisible = !passwordVisible;
            setPasswordVisible(passwordVisible);
        } else if (v.getId() == R.id.tutu_email_register_button) {
            submitRegister();
        } else if (v.getId() == R.id.tutu_email_register_get_verification_code) {
            // The address is checked again here and a tip is shown for invalid input. A valid
            // address is sent with the purpose string "register" and a null last argument.
            if (StringUtils.isEmail(emailInput.getText().toString())) {
                verificationCodeSender.registerByEmail(emailInput.getText().toString(),
                        "register", null);
            } else {
                ToastUtils.getInstance().show(getContext(), R.string.email_address_error_tips);
            }
        } else if (v.getId() == R.id.tutu_email_register_other_mobile) {
            getTutuActivity().switchFragment(new UserRegisterMobileFragment(), this);
        }
    }

    private class EmailTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Register becomes clickable only when the email is well-formed and the password and
            // code are non-empty. The get-code button is refreshed too, because its state depends
            // on the email.
            if (StringUtils.isEmail(emailInput.getText().toString()) &&
                    !StringUtils.isEmpty(passwordInput.getText().toString()) &&
                    !StringUtils.isEmpty(verificationCodeInput.getText().toString())) {
                setRegisterEnabled(true);
            } else {
                setRegisterEnabled(false);
            }
            updateCodeButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton cache keeps its listeners, so without removal it would keep calling onTick
        // on a destroyed fragment.
        VerificationCodeCache.getInstance().removeListener(this);
        verificationCodeSender.detachView();
        registerPresenter.detachView();
    }
}
