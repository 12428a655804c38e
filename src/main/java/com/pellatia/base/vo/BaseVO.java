/*
 * Shared base for results; extendedData is only read in this class, never set.
 */
package com.pellatia.base.vo;

/**
 * Base of every result the SDK hands to a callback.
 */
public class BaseVO {
    private Object extendedData;

    public Object getExtendedData() {
        return extendedData;
    }
}
