package com.torbetra.market.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.presenter2.LoginPresenter;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.market.sevrec.TutuUserRemoteService;
import com.torbetra.testing.StoreServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the forum tests share: signing in as the login screen does, the account service, finding shown text. */
final class ForumTestSupport {

    private ForumTestSupport() {
    }

    static void signIn(StoreServerRule store, String name, String password) {
        final UserAccountHolder[] account = new UserAccountHolder[1];
        final String[] error = new String[1];
        new LoginPresenter(new UserInfoView() {
            public android.content.Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void showUserInfoError(String msg) { error[0] = msg; }
            public void showFragment(UserAccountHolder holder) { account[0] = holder; }
            public void hideProgress() {}
            public void showProgress() {}
            public void onUserEmpty() {}
        }).loginTutu(name, password);
        store.await(() -> account[0] != null || error[0] != null);
        if (account[0] == null) {
            throw new AssertionError(error[0]);
        }
        AccountManager.getInstance().saveAccount(account[0].account, true);
    }

    /** Robolectric binds no service by itself: hand it the account service's binder. */
    static void serveAccount() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TutuUserRemoteService.class),
                Robolectric.buildService(TutuUserRemoteService.class).create().get().onBind(null));
    }

    /** The row of a shown list that holds the text, or null. */
    static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (text(((ViewGroup) list).getChildAt(i), text) != null) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    /** The shown TextView whose text is the given one, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
