/*
 * Checks the request side of the API client. A logged form body must carry its parameters as one
 * signed Base64 value under data that decodes back with ApiRequest.secretKey. A signed envelope
 * whose verify field was changed must decode to null. The tutu_domain setting decides the host
 * used when API URLs are built.
 */
package com.torbetra.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.tool.db.SystemShared;

import java.util.HashMap;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutuApiSigningTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedBodyDecodesBackToTheParams() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The value mixes a plus, a space and a slash so the test shows these come back unchanged
        // after signing and form encoding.
        params.put("search_word", "a+b /c");
        params.put("page", 2);
        Buffer body = new Buffer();
        TutuApi.getInstance().createLoggedFormBody(params).writeTo(body);
        String text = body.readUtf8();

        assertTrue(text.startsWith("data="));
        String signed = text.substring("data=".length());
        // Only Base64 characters and trailing padding are allowed in the value.
        assertTrue(signed.matches("[A-Za-z0-9+/]+=*"));
        JSONObject sent = new JSONObject(SignUtils.decrypt(signed, ApiRequest.secretKey, true));
        assertEquals("a+b /c", sent.getString("search_word"));
        assertEquals(2, sent.getInt("page"));
        // platform and device_id were never put in params, so they are fields the client adds to
        // every logged body; device_id must be 32 upper-case hex digits.
        assertEquals("1", sent.getString("platform"));
        assertTrue(sent.getString("device_id").matches("[0-9A-F]{32}"));
    }

    @Test
    public void tamperedBodyIsRefused() throws Exception {
        // The expiry is 60 seconds ahead, so the altered verify value is the only reason decrypt
        // could refuse the envelope.
        String signed = SignUtils.sign("{\"expired_date\":\"" + (System.currentTimeMillis() / 1000 + 60) + "\"}", "", "");
        JSONObject envelope = new JSONObject(new String(android.util.Base64.decode(signed, 0), "UTF-8"));
        String verify = envelope.getString("verify");
        // Swapping the first character between 0 and 1 changes exactly one character of verify,
        // whatever it started with.
        envelope.put("verify", (verify.startsWith("0") ? "1" : "0") + verify.substring(1));
        String forged = android.util.Base64.encodeToString(envelope.toString().getBytes("UTF-8"), android.util.Base64.NO_WRAP);

        assertEquals(null, SignUtils.decrypt(forged, ApiRequest.secretKey, true));
    }

    @Test
    public void tutuDomainSettingReplacesTheApiHost() {
        // An empty setting makes buildAndroidUrl use its default host. A set value replaces only
        // the host and keeps the path and the r route.
        SystemShared.saveValue(context, "tutu_domain", "");
        assertEquals("https://api.appstore.example/index.php?r=apiandroid/apiAndroid/getServerTime",
                TutuApi.buildAndroidUrl("getServerTime"));

        SystemShared.saveValue(context, "tutu_domain", "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123/index.php?r=apitutu/apiGenuine/tutuAccountLogin",
                TutuApi.buildGenuineUrl("tutuAccountLogin"));
    }
}
