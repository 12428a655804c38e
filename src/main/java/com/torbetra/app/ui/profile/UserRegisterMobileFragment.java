/*
 * Runs the mobile-number sign-up screen, which needs a country dialing code before a code can be
 * requested or a registration submitted. On start it shows a loading spinner and asks
 * countryCodePresenter for the country list. showAccount fills the adapter and preselects the
 * first country, while showAccountError shows a retry view instead. The chosen country is held in
 * selectedCountry and comes from a lazily built dropdown whose adapter calls back through bind. A
 * shared text watcher lets the register button be clicked only when all three fields are
 * non-empty. VerificationCodeCache ticks under the key "register_mobile" turn the get-code button
 * into a seconds countdown.
 */
package com.torbetra.app.ui.profile;

import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.appsupport.BitmapTransforms;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.android.ui.adapter.ScrollAwareAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.presenter2.AccountPresenter2;
import com.torbetra.app.presenter2.RegisterPresenter;
import com.torbetra.app.presenter2.RegisterPresenter2;
import com.torbetra.app.mvp.view.AccountView;
import com.torbetra.app.mvp.view.RegisterView;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.ui.country.CountryFlagAdapter;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.user.verify.VerificationCode;
import com.torbetra.app.user.verify.VerificationCodeCache;

public class UserRegisterMobileFragment extends TutuBaseFragment
        implements View.OnClickListener, ScrollAwareAdapter.ItemBinder<CountryFlagBean>,
        UserInfoView, RegisterView, AccountView, VerificationCodeCache.CountdownListener {

    /**
     * The three phases of loading the country list; setCountryState shows the one matching view
     * for each.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SUCCESS = 2;

    private TextView areaCodeText;
    private ImageView flagImage;
    private EditText mobileInput;
    private EditText passwordInput;
    private EditText verificationCodeInput;
    private Button registerButton;
    private Button getCodeButton;
    private ImageView showPasswordIcon;
    /**
     * Null until the country selector is first tapped; showCountryPopup then creates it once and
     * reuses it.
     */
    private ListPopupWindow countryPopup;
    private MobileTextWatcher textWatcher;

    private View selectCountryView;
    private View areaCodeRetryView;
    private ProgressBar loadingBar;

    private boolean passwordVisible;
    /**
     * Holds every country delivered to showAccount and backs the dropdown.
     */
    private CountryFlagAdapter countryAdapter;

    private AccountPresenter2 countryCodePresenter;
    private RegisterPresenter registerPresenter;
    private RegisterPresenter2 verificationCodeSender;

    /**
     * Stays null until the country list loads; submitRegister and the get-code click both refuse
     * to go on while it is null.
     */
    private CountryFlagBean selectedCountry;

    @Override
    public String getTitle() {
        return "UserRegisterMobileFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_user_register_phone_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Each presenter takes this fragment as its view: one loads countries, one requests codes
        // and one registers. All three are detached in onDestroy.
        countryCodePresenter = new AccountPresenter2(this);
        verificationCodeSender = new RegisterPresenter2(this);
        registerPresenter = new RegisterPresenter(this);

        textWatcher = new MobileTextWatcher();
        findView(R.id.tutu_user_register_phone_widget_back).setOnClickListener(this);
        findView(R.id.tutu_mobile_register_other_email).setOnClickListener(this);
        areaCodeText = (TextView) findView(R.id.tutu_mobile_register_area_code);
        flagImage = (ImageView) findView(R.id.tutu_mobile_register_national_flag);
        loadingBar = (ProgressBar) findView(R.id.tutu_mobile_register_area_code_loading);

        areaCodeRetryView = findView(R.id.tutu_mobile_register_area_code_retry);
        areaCodeRetryView.setOnClickListener(this);

        countryAdapter = new CountryFlagAdapter(getContext(), R.layout.tutu_phone_number_country_layout);
        // Routes the adapter's item callbacks to bind, which makes the given country the selection
        // and closes the popup.
        countryAdapter.setBinder(this);

        registerButton = (Button) findView(R.id.tutu_mobile_register_button);
        registerButton.setOnClickListener(this);

        getCodeButton = (Button) findView(R.id.tutu_mobile_register_get_verification_code);
        getCodeButton.setOnClickListener(this);

        selectCountryView = findView(R.id.tutu_mobile_register_select_country_view);
        mobileInput = (EditText) findView(R.id.tutu_mobile_register_input_mobile);
        verificationCodeInput = (EditText) findView(R.id.tutu_mobile_register_input_verification_code);
        showPasswordIcon = (ImageView) findView(R.id.tutu_mobile_register_show_password);
        showPasswordIcon.setOnClickListener(this);
        passwordInput = (EditText) findView(R.id.tutu_mobile_register_input_password);
        mobileInput.addTextChangedListener(textWatcher);
        verificationCodeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        // The keyboard's Go action in the password field submits like the register button; any
        // other action returns false so default handling continues.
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
        findView(R.id.tutu_mobile_register_back_login).setOnClickListener(this);
        selectCountryView.setOnClickListener(this);
        // Clickable states are applied only after setOnClickListener, because that call would make
        // the buttons clickable again.
        setPasswordVisible(passwordVisible);
        VerificationCodeCache.getInstance().addListener(this);
        updateCodeButton();
        // The loading state is shown before the request starts, so the selector cannot be tapped
        // while the adapter is still empty.
        setCountryState(STATE_LOADING);
        countryCodePresenter.loadAccount();
        setRegisterEnabled(false);
    }

    /**
     * Only SUCCESS makes the selector visible and clickable; in the other states it is INVISIBLE
     * rather than GONE, so it keeps its space. The retry view appears only for ERROR and the
     * spinner only for LOADING. For example, STATE_ERROR hides the selector, shows the retry view
     * and removes the spinner.
     */
    void setCountryState(int state) {
        selectCountryView.setClickable(state == STATE_SUCCESS);
        selectCountryView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
        areaCodeRetryView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        loadingBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    /**
     * A country with phone code 86 shows "+86". The flag is loaded, with a default placeholder,
     * only when the icon string is not blank; a blank one leaves the previous image. The country
     * is then stored and the get-code button redrawn.
     */
    void showCountry(CountryFlagBean info) {
        areaCodeText.setText("+" + info.getPhoneCode());
        if (!StringUtils.isBlank(info.getFlagIcon())) {
            ImageLoader.getInstance().loadStringPlaceholder(flagImage, info.getFlagIcon(), R.drawable.tutu_country_national_flag_default_icon);
        }
        selectedCountry = info;
        updateCodeButton();
    }

    /**
     * Sends the selected country's phone code with the raw field text. With no selection only a
     * generic app error toast appears and nothing is sent.
     */
    void submitRegister() {
        hideKeyboard(passwordInput.getWindowToken());
        if (selectedCountry != null) {
            registerPresenter.registerByPhone(selectedCountry.getPhoneCode(),
                    mobileInput.getText().toString(), passwordInput.getText().toString(),
                    verificationCodeInput.getText().toString());
        } else {
            ToastUtils.getInstance().show(getContext(), com.welvelor.app.frame.R.string.app_error);
        }
    }

    void setRegisterEnabled(boolean enabled) {
        registerButton.setClickable(enabled);
        if (enabled) {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }

    /**
     * Any non-empty number enables the request. The countdown is read from the "register_mobile"
     * entry, so 15 seconds left shows "15 S" and keeps the button unclickable until the cache
     * reports -1. An empty number always shows the normal label with the button disabled.
     */
    private void updateCodeButton() {
        if (!StringUtils.isEmpty(mobileInput.getText().toString())) {
            // -1 means no countdown is running for this key
            int secends = VerificationCodeCache.getInstance().getRemainingSeconds("register_mobile");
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


    /**
     * After the input type changes, the caret is moved after the last character of a non-blank
     * password so typing continues at the end; the icon shows eye-closed while the text is
     * visible.
     */
    void setPasswordVisible(boolean isVisible) {
        showPasswordIcon.setImageResource(isVisible ? R.mipmap.login_ic_eye_close : R.mipmap.login_ic_eye_open);
        passwordInput.setInputType(isVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (!StringUtils.isBlank(passwordInput.getText().toString())) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    @Override
    public void showAccountProgress() {
    }

    @Override
    public void hideAccountProgress() {
        setCountryState(STATE_LOADING);
    }

    @Override
    public void showAccountError(String msg) {
        // Shows the retry view so the list can be reloaded, then shows the presenter's message as
        // a toast.
        setCountryState(STATE_ERROR);
        ToastUtils.getInstance().show(getContext(), msg);
    }

    @Override
    public void showAccount(UserAccountHolder holder) {
        // Success needs a non-null holder with at least one country; a missing or empty list is
        // handled like an error and shows the retry view. The first country becomes the default
        // selection before all countries fill the dropdown.
        if (holder != null && holder.countryFlags != null && holder.countryFlags.size() > 0) {
            setCountryState(STATE_SUCCESS);
            showCountry(holder.countryFlags.get(0));
            countryAdapter.addAll(holder.countryFlags);
        } else {
            setCountryState(STATE_ERROR);
        }
    }

    @Override
    public void bind(Object holder, CountryFlagBean data) {
        // Takes the given country as the selection and closes the dropdown. dismiss needs
        // countryPopup to have been built by showCountryPopup first, otherwise this throws a
        // NullPointerException.
        showCountry(data);
        countryPopup.dismiss();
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
        // Tags the code with the fixed key so putCode stores it where updateCodeButton looks,
        // which drives this screen's countdown.
        code.setPhone("register_mobile");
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
        ToastUtils.getInstance().show(getContext(), msg);
    }

    @Override
    public void onUserEmpty() {

    }

    @Override
    public void showFragment(UserAccountHolder holder) {
        ToastUtils.getInstance().show(getContext(), R.string.register_success);
        AccountManager.getInstance().saveAccount(holder.account, true);
        getTutuActivity().onBackPressed();
        getTutuActivity().finish();
    }

    /**
     * Builds the dropdown once and reuses it on later taps. Its width is the screen width minus
     * twice the start margin minus 20 px: on a 1080 px screen with a 48 px margin that is 1080 -
     * 96 - 20 = 964 px. Its height is a fixed 500 px. It is non-modal, anchored to the given view,
     * moved down by the top-margin dimension and right by 10 px.
     */
    void showCountryPopup(View anchor) {
        if (countryPopup == null) {
            int margin = ((int) getResources().getDimension(R.dimen.tutu_register_input_margin_start))*2;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = (dm.widthPixels) - margin - 20;
            countryPopup = new ListPopupWindow(getContext());
            countryPopup.setAdapter(countryAdapter);
            countryPopup.setWidth(width);
            countryPopup.setHeight(500);
            countryPopup.setAnchorView(anchor);
            countryPopup.setModal(false);
            countryPopup.setVerticalOffset((int) getResources().getDimension(R.dimen.tutu_select_country_view_margin_top));
            countryPopup.setHorizontalOffset(10);
            countryPopup.setBackgroundDrawable(BitmapTransforms.getDrawable(getContext(), R.drawable.tutu_select_country_background));
        }
        countryPopup.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_mobile_register_select_country_view) {
            showCountryPopup(selectCountryView);
        } else if (v.getId() == R.id.tutu_mobile_register_back_login ||
                v.getId() == R.id.tutu_user_register_phone_widget_back) {
            // Any view's window token identifies the window; the password field always exists
            // after initView.
            hideKeyboard(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_mobile_register_show_password) {
            passwordVisible = !passwordVisible;
            setPasswordVisible(passwordVisible);
        } else if (v.getId() == R.id.tutu_mobile_register_button) {
            submitRegister();
        } else if (v.getId() == R.id.tutu_mobile_register_get_verification_code) {
            // The number is not validated here beyond the button needing non-empty text. The
            // request carries the country's phone code, the raw number, the purpose "register" and
            // null.
            if (selectedCountry == null) {
                ToastUtils.getInstance().show(getContext(), R.string.get_phone_area_code_error);
            } else {
                verificationCodeSender.registerByMobile(selectedCountry.getPhoneCode(),
                        mobileInput.getText().toString(),
                        "register",
                        null);
            }
        } else if (v.getId() == R.id.tutu_mobile_register_other_email) {
            getTutuActivity().switchFragment(new UserRegisterEmailFragment(), this);
        } else if (v.getId() == R.id.tutu_mobile_register_area_code_retry) {
            // Retry only reissues the load; the state views change when the presenter calls back.
            countryCodePresenter.loadAccount();
        }
    }

    private class MobileTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Register becomes clickable only when number, password and code are all non-empty.
            // The get-code button is refreshed because it depends on the number.
            if (!StringUtils.isEmpty(mobileInput.getText().toString()) &&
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
    public void onStop() {
        super.onStop();
        // The null check is needed because the popup is created lazily; dismissing it on stop
        // stops it from staying on screen after the fragment is hidden.
        if (countryPopup != null) {
            countryPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton cache keeps its listeners, so this fragment is removed before the
        // presenters are detached.
        VerificationCodeCache.getInstance().removeListener(this);
        countryCodePresenter.detachView();
        registerPresenter.detachView();
        verificationCodeSender.detachView();
    }
}
