/*
 * Runs a server result through two chains. The JSONObject passes down the parse hooks to parse(),
 * which returns null unless overridden; the resulting T then passes down the delivery hooks to
 * deliver(), which does nothing unless overridden. onError and reportError send status 0, no data,
 * no message and a resource id into the same delivery chain.
 */
package com.torbetra.common.network.base;

import com.welvelor.android.net.ApiResponseHandler;

import org.json.JSONObject;

/**
 * Base of the request callbacks: parses the envelope's data into T and delivers it with the
 * status, the server message and a string resource id (-1 when the message is the server's).
 * Each callback overrides one parse hook and one delivery hook.
 */
public class BaseCallback<T> extends ApiResponseHandler {

    @Override
    public void onResult(int status, JSONObject data, String msg) {
        // Data that is null skips parsing and is delivered as null.
        onResult(status, data == null ? null : parseResponse(data), msg, -1);
    }

    public void onError(int resId) {
        // Same delivery chain as a server result, with no data and no message.
        onResult(0, null, null, resId);
    }

    public void reportError(int resId) {
        onError(resId);
    }

    public T parseResponse(JSONObject data) {
        return parseReturnBody(data);
    }

    public T parseReturnBody(JSONObject data) {
        return parseData(data);
    }

    public T parseData(JSONObject data) {
        return parse(data);
    }

    /**
     * Null by default, so a callback overriding no parse hook always receives null data.
     */
    public T parse(JSONObject data) {
        return null;
    }

    protected void onResult(int status, T data, String msg, int resId) {
        handleResult(status, data, msg, resId);
    }

    protected void handleResult(int status, T data, String msg, int resId) {
        deliverResult(status, data, msg, resId);
    }

    protected void deliverResult(int status, T data, String msg, int resId) {
        deliver(status, data, msg, resId);
    }

    protected void deliver(int status, T data, String msg, int resId) {
    }
}
