/*
 * Turns each response body into a single onResult(status, data, msg) call. Parse failures are
 * routed through onError, so subclasses override one method to handle both outcomes.
 */
package com.welvelor.android.net;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Reads the response envelope {"status":1, "msg":"", "data":{...}} and hands it to onResult on the
 * thread the request is observed on. Status 1 is success; a transport or parse error arrives with
 * status -1, no data and the error text.
 */
public class ApiResponseHandler extends DisposableObserver<ResponseBody> {

    @Override
    public void onNext(ResponseBody body) {
        JSONObject envelope;
        try {
            // string() reads the whole body into memory at once.
            envelope = new JSONObject(body.string());
        } catch (Exception e) {
            onError(e);
            return;
        }
        // A missing status becomes -1, missing or non-object data becomes null, and a missing msg
        // becomes an empty string.
        onResult(envelope.optInt("status", -1), envelope.optJSONObject("data"), envelope.optString("msg"));
    }

    @Override
    public void onError(Throwable e) {
        // A throwable with no message produces the text "null".
        onResult(-1, null, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }

    public void onResult(int code, JSONObject data, String msg) {
    }
}
