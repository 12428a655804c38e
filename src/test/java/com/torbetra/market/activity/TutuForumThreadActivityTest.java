/*
 * Tests the forum thread page and its comment list against store data on a 1000dp-tall screen. The
 * thread page tests call ForumTestSupport.serveAccount before building the activity, and rows and
 * texts are found by their visible text through ForumTestSupport's row and text helpers. The
 * replying and liking tests sign in with SignIn.as before the screen opens.
 */
package com.torbetra.market.activity;

import static com.torbetra.market.activity.ForumTestSupport.row;
import static com.torbetra.market.activity.ForumTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TutuForumThreadActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void aThreadShowsItsTitleContentAppAndFirstComments() {
        ForumTestSupport.serveAccount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuForumThreadActivity.class).putExtra("extra_tid", "1");
        TutuForumThreadActivity thread = Robolectric.buildActivity(TutuForumThreadActivity.class, intent).setup().get();

        TextView title = thread.findViewById(R.id.tutu_forum_thread_title);
        LinearLayout comments = thread.findViewById(R.id.tutu_forum_thread_comment_root_layout);
        // Title and comments may arrive at different times, so both are awaited before any
        // assertion.
        store.await(() -> title.length() > 0 && comments.getChildCount() > 0);

        assertEquals("Sky Racer shortcuts", title.getText().toString());
        assertEquals("Take the left tunnel on the third lap.",
                ((TextView) thread.findViewById(R.id.tutu_forum_thread_content)).getText().toString().trim());
        assertEquals("Sky Racer", ((TextView) thread.findViewById(R.id.tutu_forum_thread_app_info_title)).getText().toString());
        assertEquals(2, comments.getChildCount());
        assertNotNull(text(comments, "Works, thanks!"));
        assertNotNull(text(comments, "Also on the second lap."));
    }

    @Test
    public void aSignedInUserRepliesToTheThreadAndToAComment() {
        SignIn.as(store, "mira", "mira1234");
        // Comments are read from the separate comment screen for thread 2, opened directly with
        // the same "extra_tid" key the thread page uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuForumThreadCommentActivity.class).putExtra("extra_tid", "2");
        TutuForumThreadCommentActivity comments = Robolectric.buildActivity(TutuForumThreadCommentActivity.class, intent).setup().get();
        View list = comments.findViewById(R.id.tutu_main_pull_list);
        store.await(() -> text(list, "Dodge left, then strike twice.") != null);

        EditText edit = comments.findViewById(R.id.tutu_all_comment_write_edit);
        edit.setText("Thanks, that worked");
        comments.findViewById(R.id.tutu_all_comment_write_send).performClick();
        store.await(() -> text(list, "Thanks, that worked") != null);

        // The reply button on a comment's row prefills the box with "@", the commenter's name and
        // a space. append keeps that prefix, and the sent reply then shows the quoted comment as
        // "Mira: ...".
        row(list, "Dodge left, then strike twice.").findViewById(R.id.tutu_forum_comment_item_reply).performClick();
        assertEquals("@Mira ", edit.getText().toString());
        edit.append("Glad it helped");
        comments.findViewById(R.id.tutu_all_comment_write_send).performClick();
        store.await(() -> text(list, "Glad it helped") != null);
        assertNotNull(text(list, "Mira: Dodge left, then strike twice."));
    }

    @Test
    public void aSignedInUserLikesTheThread() {
        SignIn.as(store, "leo", "leo12345");
        ForumTestSupport.serveAccount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuForumThreadActivity.class).putExtra("extra_tid", "1");
        TutuForumThreadActivity thread = Robolectric.buildActivity(TutuForumThreadActivity.class, intent).setup().get();
        TextView likes = thread.findViewById(R.id.tutu_forum_thread_people_like_count);
        // The count is first awaited at "0", so the later "1" can only come from this like and not
        // from the initial load.
        store.await(() -> "0".equals(likes.getText().toString()));

        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        store.await(() -> "1".equals(likes.getText().toString()));
    }
}
