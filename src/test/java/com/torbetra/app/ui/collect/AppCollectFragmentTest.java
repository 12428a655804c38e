/*
 * Checks the favourites screens for a signed-in user. The specials fragment shows its empty
 * message when nothing is saved. Then an app saved through the API appears as the only row of the
 * apps fragment. Each fragment is hosted in a bare activity and waited on through the rule, since
 * the lists fill only after their requests return.
 */
package com.torbetra.app.ui.collect;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.app.request.TutuApi;
import com.torbetra.market.activity.TutuListAppActivityTest;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.net.ApiResponseHandler;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCollectFragmentTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * commitNow attaches the fragment synchronously, so its views can be looked up right after
     * this returns.
     */
    private AppCompatActivity host(CollectFragment fragment) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void collectedAppsAreListedAndAnEmptyListSaysSo() {
        SignIn.as(store, "mira", "mira1234");
        AppCompatActivity specials = host(new SpecialCollectFragment());
        TextView empty = specials.findViewById(R.id.tutu_my_collect_not_have);
        store.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No favourite specials yet", empty.getText().toString());

        boolean[] saved = {false};
        // The save goes straight through the API rather than the UI. Status 1 is what the handler
        // counts as saved.
        TutuApi.getInstance().requestSaveFavoriteApp("1004", "favorite", new CompositeDisposable(), new ApiResponseHandler() {
            @Override
            public void onResult(int status, JSONObject data, String msg) {
                saved[0] = status == 1;
            }
        });
        store.await(() -> saved[0]);
        AppCompatActivity apps = host(new AppCollectFragment());
        RecyclerView list = apps.findViewById(R.id.tutu_main_pull_list);
        // Waits for exactly one row before comparing, since rows only appear once the list request
        // returns.
        store.await(() -> TutuListAppActivityTest.rows(list, R.id.tutu_app_list_item_name).size() == 1);
        assertEquals(List.of("Neon Drift"), TutuListAppActivityTest.rows(list, R.id.tutu_app_list_item_name));
    }
}
