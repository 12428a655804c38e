/*
 * Implemented by types that expose a Callbacks container through getContainer.
 */
package com.welvelor.android.activity.base;

public interface ActivityHolder {

    Callbacks getContainer();
}
