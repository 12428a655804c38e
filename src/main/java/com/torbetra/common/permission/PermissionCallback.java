/*
 * Called once per request, with the same array that was asked for, whether it was granted or
 * denied.
 */
package com.torbetra.common.permission;

/**
 * The answer to a PermissionHelper request: every permission granted, or some denied.
 */
public interface PermissionCallback {

    void onPermissionGranted(String[] permissions);

    void onPermissionDenied(String[] permissions);
}
