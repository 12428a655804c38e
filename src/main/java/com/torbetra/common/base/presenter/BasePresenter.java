/*
 * Holds the presenter's view for its whole life and one CompositeDisposable shared by all of its
 * requests, reachable through two getters. Every teardown method funnels into cancel(), which
 * disposes what is pending and leaves the group open for new requests.
 */
package com.torbetra.common.base.presenter;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screen presenters: holds the view and the group of the requests the presenter
 * starts. Each lifecycle name clears the pending requests; the group stays usable.
 */
public class BasePresenter<V> {

    private final V view;
    private final CompositeDisposable requests = new CompositeDisposable();

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * getRequestQueue and getTag return the same group.
     */
    public CompositeDisposable getRequestQueue() {
        return requests;
    }

    public CompositeDisposable getTag() {
        return requests;
    }

    /**
     * Only logs a warning with the concrete class's simple name; nothing else changes.
     */
    public void setDeprecated(String replacement) {
        Log.w("BasePresenter", getClass().getSimpleName() + " is deprecated, use " + replacement);
    }

    public void cancel() {
        // clear() disposes every current member; requests added afterwards are kept and run.
        requests.clear();
    }

    public void destroy() {
        cancel();
    }

    public void release() {
        cancel();
    }

    public void detach() {
        cancel();
    }

    public void detachView() {
        cancel();
    }
}
