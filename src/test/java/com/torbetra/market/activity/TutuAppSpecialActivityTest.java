/*
 * Drives TutuAppSpecialActivity against the StoreServerRule store. Opened with a special of id 1,
 * it must list that special's three apps, its title and its one comment. After a new intent
 * without a special, the retry button on the loading layout must load the same special again.
 * Views fill in asynchronously, so each check first waits through store.await on a condition over
 * the view tree.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.testing.StoreServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutuAppSpecialActivityTest {

    /**
     * JUnit builds a new test instance for each test, and so a new rule.
     */
    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void aSpecialListsItsAppsAndComments() {
        SpecialInfoHelper special = new SpecialInfoHelper();
        special.setId("1");
        // Only the id is set, so the title, apps and comments shown must come from the store's
        // reply.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuAppSpecialActivity.class)
                .putExtra("extra_spacial_info", special);
        TutuAppSpecialActivity activity = Robolectric.buildActivity(TutuAppSpecialActivity.class, intent).setup().get();
        ViewGroup apps = activity.findViewById(R.id.tutu_spacial_info_list_layout);
        // Waiting for exactly three rows means the list is read only once it is fully built.
        store.await(() -> apps.getChildCount() == 3);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.getChildCount(); i++) {
            names.add(((TextView) apps.getChildAt(i).findViewById(R.id.tutu_app_list_item_name)).getText().toString());
        }
        assertEquals(List.of("Sky Racer", "Neon Drift", "Kart Mania"), names);
        assertEquals("Racing week", ((TextView) activity.findViewById(R.id.tutu_special_info_title)).getText().toString());
        ViewGroup comments = activity.findViewById(R.id.tutu_spacial_comment_list_layout);
        store.await(() -> comments.getChildCount() == 1);
        assertEquals("Neon Drift is my favourite.",
                ((TextView) comments.getChildAt(0).findViewById(R.id.tutu_comment_item_content)).getText().toString());
    }

    @Test
    public void aSpecialReopenedWithoutOneReloadsTheShownSpecialOnRetry() {
        SpecialInfoHelper special = new SpecialInfoHelper();
        special.setId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuAppSpecialActivity.class)
                .putExtra("extra_spacial_info", special);
        ActivityController<TutuAppSpecialActivity> controller = Robolectric.buildActivity(TutuAppSpecialActivity.class, intent).setup();
        TextView title = controller.get().findViewById(R.id.tutu_special_info_title);
        store.await(() -> title.getText().toString().equals("Racing week"));

        // newIntent hands the running activity an intent that carries no special extra.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), TutuAppSpecialActivity.class));
        // Clearing the title first makes the wait below pass only if the retry really sets it
        // again.
        title.setText("");
        controller.get().findViewById(R.id.tutu_loading_layout).findViewById(R.id.tutu_loading_retry).performClick();
        store.await(() -> title.getText().toString().equals("Racing week"));
    }
}
