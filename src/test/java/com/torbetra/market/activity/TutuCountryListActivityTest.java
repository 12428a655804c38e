/*
 * Checks that a filter typed while the country list is still loading is applied once the countries
 * arrive, and that typing more refilters the rows.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.feng.droid.tutv.R;
import com.torbetra.testing.StoreServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutuCountryListActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void typingBeforeTheCountriesArriveThenFiltersThem() {
        TutuCountryListActivity activity;
        // The store answers nothing while the test holds it, so the list is still loading.
        synchronized (store.server()) {
            // Both the screen's setup and the first letter happen inside the lock, so "J" is
            // already in the box before any country reaches the list.
            activity = Robolectric.buildActivity(TutuCountryListActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.tutu_select_country_search_input)).setText("J");
        }
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        store.await(() -> !TutuListAppActivityTest.rows(list, R.id.tutu_country_item_name).isEmpty());
        ((EditText) activity.findViewById(R.id.tutu_select_country_search_input)).setText("Ja");
        // Of the rows that "J" left, only Japan also matches "Ja"; rows lays the list out before
        // reading it.
        assertEquals(List.of("Japan"), TutuListAppActivityTest.rows(list, R.id.tutu_country_item_name));
    }
}
