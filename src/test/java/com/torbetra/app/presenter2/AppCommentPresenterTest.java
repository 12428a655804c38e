package com.torbetra.app.presenter2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCommentPresenterTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private String hint;
    private CommentState state;

    private final SettingsView view = new SettingsView() {
        public void showSettings(CommentState commentState) { state = commentState; }
        public void showSettingsExtra(CommentSupport commentSupport) {}
        public void showSettingsError(String msg) { throw new AssertionError(msg); }
        public void showSettingsHint(String msg) { hint = msg; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showSettingsWarning(String msg) { throw new AssertionError(msg); }
        public void showSettingsMessage(String msg) {}
        public void showSettingsProgress() {}
        public void hideSettingsProgress() {}
        public void onSettingsEmpty() {}
        public void onSettingsRetry() {}
    };

    @Test
    public void aWrittenCommentComesBackAsTheUsersOwnAboveTheList() {
        SignIn.as(store, "leo", "leo12345");
        AccountManager account = AccountManager.getInstance();
        AppCommentPresenter presenter = new AppCommentPresenter(view);
        presenter.sendComment(account.getCurrentUserId(), account.getCurrentUserName(), "1002",
                "Clever puzzles", "1.0", "4");
        store.await(() -> hint != null);

        presenter.loadComments(0, "1002", "recently");
        store.await(() -> state != null);
        assertEquals("Clever puzzles", state.getReply().getCommentContent());
        assertEquals("Clever puzzles", state.getComments().get(0).getCommentContent());
    }
}
