/*
 * Whether a video request is a load or a preload.
 */
package com.pellatia.base.enums;

public enum VideoLoadType {
    LOAD, PRELOAD
}
