/*
 * Declares callbacks that report an error, a single result or a page of results.
 */
package com.welvelor.android.activity.base;

import java.util.List;

public interface Callbacks {
    interface DataCallback<T> {
        void onError(String error);
        void onSuccess(final T result);
        void onListLoaded(int page, final List<T> result);
    }
}
