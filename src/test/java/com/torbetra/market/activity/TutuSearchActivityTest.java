/*
 * Tests the search screen against the store server. open launches the screen from a bare host
 * activity with an optional hint. search types into the box and fires the keyboard's search
 * action. page returns a fragment's view only while that fragment, looked up by tag, is visible.
 * The tests cover result paging and the history list, the empty-box rules with and without a hint,
 * and searching by tapping a hot word.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.ui.search.SearchMainFragment;
import com.torbetra.testing.StoreServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutuSearchActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private TutuSearchActivity open(String hint) {
        Activity main = Robolectric.setupActivity(Activity.class);
        TutuSearchActivity.launch(main, hint);
        return Robolectric.buildActivity(TutuSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void search(TutuSearchActivity screen, String text) {
        EditText edit = screen.findViewById(R.id.tutu_search_widget_edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Fragments are found by tags equal to their class names. A fragment that is added but hidden
     * counts as absent, which lets the waits tell which page is showing. It throws if no fragment
     * with that tag was ever added.
     */
    private View page(TutuSearchActivity screen, String title) {
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(title);
        return fragment.isVisible() ? fragment.getView() : null;
    }

    @Test
    public void aKeywordShowsTheBackendsAppsPagesOnAndLandsInTheHistory() {
        TutuSearchActivity screen = open("racer");
        search(screen, "a");
        store.await(() -> page(screen, "SearchResultFragment") != null);
        RecyclerView list = page(screen, "SearchResultFragment").findViewById(R.id.tutu_main_pull_list);
        // The first load holds 21 items. Scrolling to the last row makes the list fetch the next
        // page, and the count must then reach 28.
        store.await(() -> list.getAdapter().getItemCount() == 21);
        TextView first = list.getChildAt(0).findViewById(R.id.tutu_app_list_item_name);
        assertEquals("Chatter", first.getText().toString());

        list.scrollToPosition(20);
        // Advances the main looper so the scroll's layout and load-more work run before the test
        // waits on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        store.await(() -> list.getAdapter().getItemCount() == 28);

        // Cancel returns to the main page, where the keyword "a" must be the single history entry.
        screen.findViewById(R.id.tutu_search_nav_cancel).performClick();
        store.await(() -> page(screen, "SearchMainFragment") != null);
        ViewGroup history = page(screen, "SearchMainFragment").findViewById(R.id.tutu_search_history_item_root);
        assertEquals(1, history.getChildCount());
        assertEquals("a", ((TextView) history.getChildAt(0).findViewById(R.id.tutu_search_history_item_key)).getText().toString());
    }

    @Test
    public void anEmptyBoxSearchesTheHintAndWithoutOneIsRefused() {
        TutuSearchActivity screen = open(null);
        // With no hint, an empty box is refused with a toast, and the main page stays visible.
        search(screen, "");
        assertEquals("Type something to search for", ShadowToast.getTextOfLatestToast());
        assertTrue(page(screen, "SearchMainFragment") != null);

        TutuSearchActivity hinted = open("ninja");
        // With the hint "ninja", an empty search runs on the hint and writes it into the box.
        search(hinted, "");
        store.await(() -> page(hinted, "SearchResultFragment") != null);
        assertEquals("ninja", ((EditText) hinted.findViewById(R.id.tutu_search_widget_edit)).getText().toString());
    }

    @Test
    public void aHotWordIsShownAndSearchesWhenTapped() {
        TutuSearchActivity screen = open(null);
        store.await(() -> page(screen, "SearchMainFragment") != null
                && ((ViewGroup) screen.findViewById(R.id.tutu_search_hot_view)).getChildCount() > 0);
        TextView word = (TextView) ((ViewGroup) screen.findViewById(R.id.tutu_search_hot_view)).getChildAt(0);
        // A non-zero size shows the hot word was laid out, not only added as a child.
        assertTrue(word.getWidth() > 0 && word.getHeight() > 0);
        word.performClick();
        store.await(() -> page(screen, "SearchResultFragment") != null);
        assertEquals(word.getText().toString(), ((EditText) screen.findViewById(R.id.tutu_search_widget_edit)).getText().toString());
    }
}
