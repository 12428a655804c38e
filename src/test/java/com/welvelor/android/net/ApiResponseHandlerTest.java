package com.welvelor.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.ArrayList;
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
            results.add(data == null ? null : data.toString());
            results.add(msg);
        }
    };

    private static ResponseBody json(String text) {
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void successAndFailureEnvelopesReachOnResult() {
        handler.onNext(json("{\"status\":1,\"msg\":\"\",\"data\":{\"server_time\":5}}"));
        handler.onNext(json("{\"status\":0,\"msg\":\"Wrong password\",\"data\":{\"file_md5\":\"ab\"}}"));

        assertEquals(1, results.get(0));
        assertEquals("{\"server_time\":5}", results.get(1));
        assertEquals(0, results.get(3));
        assertEquals("{\"file_md5\":\"ab\"}", results.get(4));
        assertEquals("Wrong password", results.get(5));
    }

    @Test
    public void transportAndParseErrorsArriveAsFailure() {
        handler.onError(new IOException("Failed to connect"));
        handler.onNext(json("<html>502</html>"));

        assertEquals(-1, results.get(0));
        assertNull(results.get(1));
        assertEquals("Failed to connect", results.get(2));
        assertEquals(-1, results.get(3));
        assertNull(results.get(4));
    }
}
