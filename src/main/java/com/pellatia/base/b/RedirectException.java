/*
 * Carries a 301/302 Location value so that the catch in loadWithRedirects can retry with it.
 */
package com.pellatia.base.b;

/**
 * 重定向异常
 */
public final class RedirectException extends Exception {
    String url;

    public RedirectException(String url) {
        this.url = url;
    }
}
