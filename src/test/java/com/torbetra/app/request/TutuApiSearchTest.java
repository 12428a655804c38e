package com.torbetra.app.request;

import static org.junit.Assert.assertEquals;

import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.net.ApiResponseHandler;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutuApiSearchTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void searchAnswersTheAppsThatMatchTheWord() throws Exception {
        final int[] code = {Integer.MIN_VALUE};
        final JSONObject[] result = new JSONObject[1];
        TutuApi.getInstance().requestSearch("racing", 1, 20, new CompositeDisposable(), new ApiResponseHandler() {
            @Override
            public void onResult(int status, JSONObject data, String msg) {
                code[0] = status;
                result[0] = data;
            }
        });
        store.await(() -> code[0] != Integer.MIN_VALUE);

        assertEquals(1, code[0]);
        assertEquals(3, result[0].getInt("dataCount"));
        assertEquals("Sky Racer", result[0].getJSONArray("dataList").getJSONObject(0).getString("app_name"));
    }
}
