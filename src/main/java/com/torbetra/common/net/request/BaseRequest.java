/*
 * Chains the entry points: request calls execute, which calls load, which does nothing, so a
 * subclass can override any one of them and still be reached from request(). The JSONArray
 * overload goes separately to requestWithArray, which also does nothing by default.
 */
package com.torbetra.common.net.request;

import com.torbetra.common.network.base.BaseCallback;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONArray;

/**
 * Base of the request models. A presenter calls request(group, callback, params); each model
 * overrides the one entry it names (request, execute or load).
 */
public class BaseRequest<T> {

    /**
     * A subclass overriding request or execute cuts off the lower levels unless it calls super.
     */
    public void request(CompositeDisposable group, BaseCallback callback, String... params) {
        execute(group, callback, params);
    }

    public void execute(CompositeDisposable group, BaseCallback callback, String... params) {
        load(group, callback, params);
    }

    public void load(CompositeDisposable group, BaseCallback callback, String... params) {
    }

    /**
     * Chosen by argument type: passing a JSONArray instead of strings picks this overload.
     */
    public void request(CompositeDisposable group, BaseCallback callback, JSONArray array) {
        requestWithArray(group, callback, array);
    }

    public void requestWithArray(CompositeDisposable group, BaseCallback callback, JSONArray array) {
    }
}
