/*
 * The kinds of ad a request can be for: native or video.
 */
package com.pellatia.base.enums;

public enum AdType {
    NATIVE, VIDEO
}
