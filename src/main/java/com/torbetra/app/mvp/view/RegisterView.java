/*
 * Declares the callbacks driven by RegisterPresenter2, which calls showRegisterProgress before
 * each registration request; the view also receives a VerificationCode through
 * onVerificationCodeReceived.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.user.verify.VerificationCode;

/**
 * Registration view interface.
 */
public interface RegisterView {
    public Context getContext();

    public void showRegisterError(String msg);

    public void hideRegisterProgress();

    public void showRegisterProgress();

    public void onVerificationCodeReceived(VerificationCode verificationCode);
}
