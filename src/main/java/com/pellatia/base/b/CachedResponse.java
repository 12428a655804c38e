/*
 * Mutable holder for one response fetched by WebResourceInterceptor.loadWithRedirects. intercept
 * may rewrite mimeType and encoding in place before copying the fields into a WebResourceResponse.
 */
package com.pellatia.base.b;

import java.io.InputStream;
import java.util.Map;

public final class CachedResponse {
    public int statusCode;
    public String statusMessage;
    public InputStream data;
    public Map<String, String> headers;
    public String encoding;
    public String mimeType;
    /**
     * Set from the X-Android-Response-Source header. intercept never copies it into the
     * WebResourceResponse.
     */
    boolean cached;

    CachedResponse(int statusCode, String statusMessage, InputStream data, Map<String, String> headers,
                   String encoding, String mimeType, boolean cached) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.data = data;
        this.headers = headers;
        this.encoding = encoding;
        this.mimeType = mimeType;
        this.cached = cached;
    }
}
