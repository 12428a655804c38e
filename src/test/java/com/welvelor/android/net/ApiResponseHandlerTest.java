/*
 * Feeds ApiResponseHandler a server failure, a transport error and a non-JSON body, and checks how
 * each reaches onResult. The anonymous handler appends code, data text and message to results on
 * every call, three slots per call.
 */
package com.welvelor.android.net;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseHandlerTest {

    private final List<Object> results = new ArrayList<>();
    private final ApiResponseHandler handler = new ApiResponseHandler() {
        @Override
        public void onResult(int code, JSONObject data, String msg) {
            results.add(code);
            // Data is stored as its JSON text, so the comparison is by content; null data stays
            // null.
            results.add(data == null ? null : data.toString());
            results.add(msg);
        }
    };

    private static ResponseBody json(String text) {
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void failuresReachOnResultWithTheServersMessageAndData() {
        handler.onNext(json("{\"status\":0,\"msg\":\"Wrong password\",\"data\":{\"file_md5\":\"ab\"}}"));
        handler.onError(new IOException("Failed to connect"));
        handler.onNext(json("<html>502</html>"));

        // Slots 0 to 2 come from the status-0 body, 3 to 5 from the IOException, and 6 and 7 from
        // the HTML body. That body's message, slot 8, is not checked.
        assertEquals(Arrays.asList(0, "{\"file_md5\":\"ab\"}", "Wrong password", -1, null, "Failed to connect", -1, null),
                results.subList(0, 8));
    }
}
