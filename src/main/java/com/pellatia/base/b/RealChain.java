/*
 * One step of the interceptor chain. proceed hands the interceptor at index a new chain positioned
 * at index + 1, so each interceptor either answers or calls proceed to pass the request on. Past
 * the end of the list proceed returns null; e.g. with two interceptors that both decline, the
 * chain at index 2 returns null back through both.
 */
package com.pellatia.base.b;

import android.webkit.WebResourceResponse;

import java.util.List;
import java.util.Map;

final class RealChain implements Interceptor.Chain {
    private List<WebResourceInterceptor> interceptors;
    private String url;
    private Map<String, String> headers;
    private int index;

    public RealChain(List<WebResourceInterceptor> interceptors, String url, Map<String, String> headers, int index) {
        this.interceptors = interceptors;
        this.url = url;
        this.headers = headers;
        this.index = index;
    }

    public final String getUrl() {
        return url;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final WebResourceResponse proceed() {
        if (index >= interceptors.size()) {
            return null;
        }
        RealChain realChain = new RealChain(interceptors, url, headers, index + 1);
        return interceptors.get(index).intercept(realChain);
    }
}
