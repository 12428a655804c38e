/*
 * Runs the interceptors list as a chain for one request. An empty list returns null without
 * building a chain, and a null result means no interceptor supplied a response.
 */
package com.pellatia.base.b;

import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拦截器管理类
 */

public final class InterceptorManager {

    public List<WebResourceInterceptor> interceptors = new ArrayList();

    public final WebResourceResponse intercept(String url, Map<String, String> requestHeader) {
        return interceptors.isEmpty() ? null : new RealChain(interceptors, url, requestHeader, 0).proceed();
    }


}
