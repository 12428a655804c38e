/*
 * Gives the SDK's connections the platform's default TLS socket factory and a null hostname
 * verifier.
 */
package com.pellatia.base.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS settings for the SDK's connections: the platform's defaults.
 */
public class SslConfig {
    public static SSLSocketFactory getSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return null;
    }
}
