package com.torbetra.app.presenter2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torbetra.app.common.bean.ForumCommentHelper;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.ScoredCommentList;
import com.torbetra.app.mvp.view.ForumView;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumCommentPresenterTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private boolean submitted;
    private ScoredCommentList list;

    private final ForumView view = new ForumView() {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showForumError(String msg) { throw new AssertionError(msg); }
        public void hideForumProgress() {}
        public void showForumProgress() { submitted = true; }
        public void clearForum() {}
        public void showForumEmpty() {}
        public void showForumRetry() {}
        public void showForumList(ScoredCommentList forumList) { list = forumList; }
        public void showForumMessage(String msg) { throw new AssertionError(msg); }
        public void showForumWarning(String msg) { throw new AssertionError(msg); }
        public void showForumExtra(CommentSupport commentSupport) {}
    };

    @Test
    public void aReplyIsSentAndListedUnderTheThread() {
        SignIn.as(store, "sam", "sam12345");
        ForumCommentPresenter presenter = new ForumCommentPresenter(view);
        presenter.submitComment("1", "Nice tip");
        store.await(() -> submitted);

        presenter.loadComments(0, "1");
        store.await(() -> list != null);
        assertEquals(3, list.getSubItems().size());
        assertEquals("Nice tip", ((ForumCommentHelper) list.getSubItems().get(2)).getReply());
    }
}
