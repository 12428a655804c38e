/*
 * Checks the forum tab of the main screen and the screens it leads to. After the bottom bar click,
 * the tab must list plates, hot apps and new posts. The game plate must open a plate list with a
 * pinned post and newer posts. A hot app must open its own forum with title, score, posts and a
 * loaded backdrop. Every started screen is built from the captured intent, and each wait goes
 * through the rule until the text arrives.
 */
package com.torbetra.market.activity;

import static com.torbetra.market.activity.ForumTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall h1000dp screen lets more of the tab lay out at once, so its texts can be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ForumTabTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * The tab fragment is found by its tag; this is null until the bottom bar click has added it.
     */
    private static View forumTab(TutuMainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("ForumFragment");
        return tab == null ? null : tab.getView();
    }

    @Test
    public void theForumTabListsPlatesHotAppsAndPostsAndAPlateItsPinnedAndNewPosts() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_forum).performClick();
        // Both checks are needed, because the fragment's view exists before the plates have
        // loaded.
        store.await(() -> forumTab(main) != null && text(forumTab(main), "Chatter group limits") != null);
        View forum = forumTab(main);
        assertNotNull(text(forum, "Sky Racer"));
        assertNotNull(text(forum, "New posts"));

        forum.findViewById(R.id.tutu_forum_plate_game).performClick();
        Intent plate = shadowOf(main).getNextStartedActivity();
        assertEquals(TutuForumPlateListActivity.class.getName(), plate.getComponent().getClassName());
        // Robolectric does not start the plate screen itself, so it is built from the intent the
        // click started.
        View games = Robolectric.buildActivity(TutuForumPlateListActivity.class, plate).setup().get()
                .findViewById(R.id.tutu_main_pull_list);
        store.await(() -> text(games, "Shadow Ninja boss help") != null);
        // The plate list shows a pinned rules post next to the game's newer posts.
        assertNotNull(text(games, "Forum rules"));
        assertNotNull(text(games, "Sky Racer shortcuts"));
    }

    @Test
    public void aHotAppOpensItsOwnForum() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_forum).performClick();
        // The tap targets the parent of the app's name text, which is the clickable cell.
        store.await(() -> forumTab(main) != null && text(forumTab(main), "Shadow Ninja") != null);
        ((View) text(forumTab(main), "Shadow Ninja").getParent()).performClick();

        Intent forum = shadowOf(main).getNextStartedActivity();
        TutuAppForumActivity app = Robolectric.buildActivity(TutuAppForumActivity.class, forum).setup().get();
        View list = app.findViewById(R.id.tutu_app_forum_thread_list);
        store.await(() -> text(list, "Shadow Ninja boss help") != null);
        assertEquals("Shadow Ninja", ((CollapsingToolbarLayout) app.findViewById(R.id.tutu_app_forum_collapsing_toolbar)).getTitle().toString());
        // The header shows the app's score as text.
        assertEquals("4.7", ((TextView) app.findViewById(R.id.tutu_app_forum_score)).getText().toString());
        ImageView backdrop = app.findViewById(R.id.tutu_app_forum_blur_image);
        // The blurred backdrop loads after the page, so it gets its own wait.
        store.await(() -> backdrop.getDrawable() != null);
    }
}
