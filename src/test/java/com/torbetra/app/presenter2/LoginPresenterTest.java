package com.torbetra.app.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private UserAccountHolder account;
    private String error;

    private final UserInfoView view = new UserInfoView() {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showUserInfoError(String msg) { error = msg; }
        public void showFragment(UserAccountHolder holder) { account = holder; }
        public void hideProgress() {}
        public void showProgress() {}
        public void onUserEmpty() {}
    };

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneTheAccount() {
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.loginTutu("mira", "wrong");
        store.await(() -> error != null);
        assertEquals("Wrong user name or password", error);
        assertNull(account);

        presenter.loginTutu("mira", "mira1234");
        store.await(() -> account != null);
        assertEquals("mira", account.account.getUserName());
    }
}
