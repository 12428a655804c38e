package com.pellatia.base.b;

import android.webkit.WebResourceResponse;

import java.util.Map;

/**
 * 链式拦截机制。
 */

interface Interceptor {

    interface Chain {
        /**
         * Returns the Url request by WebView.
         */
        String getUrl();

        /**
         * Request headers from WebView. They may be null, and both the interceptors and the loader
         * check for it.
         */
        Map<String, String> getHeaders();

        /**
         * Returns the {@link WebResourceResponse} the next interceptor in the chain produced.
         */
        WebResourceResponse proceed();
    }
}
