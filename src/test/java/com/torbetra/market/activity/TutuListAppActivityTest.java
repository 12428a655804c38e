package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.testing.StoreServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutuListAppActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /** The texts the list's rows show under the given id. */
    static List<String> rows(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aCategoryListShowsTheCategorysApps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuListAppActivity.class)
                .putExtra(TutuListAppActivity.EXTRA_LIST_TITLE_KEY, "Racing")
                .putExtra(TutuListAppActivity.EXTRA_LIST_ID_KEY, "racing")
                .putExtra(TutuListAppActivity.EXTRA_LIST_CODE_KEY, "code_category");
        TutuListAppActivity activity = Robolectric.buildActivity(TutuListAppActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        store.await(() -> rows(list, R.id.tutu_app_list_item_name).size() == 3);
        assertEquals(List.of("Sky Racer", "Neon Drift", "Kart Mania"), rows(list, R.id.tutu_app_list_item_name));
        assertEquals("Racing", ((TextView) activity.findViewById(R.id.tutu_list_activity_title)).getText().toString());
    }

    @Test
    public void historyVersionsListTheAppsOlderVersions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuAppHistoryVersionActivity.class)
                .putExtra("extra_app_id", "1001");
        TutuAppHistoryVersionActivity activity = Robolectric.buildActivity(TutuAppHistoryVersionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        store.await(() -> rows(list, R.id.tutu_app_history_version_list_item_version).size() == 2);
        assertEquals(List.of("V2.0.0", "V1.5.2"), rows(list, R.id.tutu_app_history_version_list_item_version));
    }
}
