/*
 * A lazily created singleton keeps the last toast, so each show cancels it before showing the next
 * one; every show variant ends in show(Context, String).
 */
package com.welvelor.android.appsupport;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one on screen.
 */
public class ToastUtils {

    private static ToastUtils instance;
    private Toast toast;

    /**
     * synchronized keeps two threads from creating two instances.
     */
    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void show(Context context, String message) {
        // A null context or empty text is ignored and leaves any current toast on screen.
        if (context == null || StringUtils.isEmpty(message)) {
            return;
        }
        cancel();
        // The application context is used so the kept toast does not hold on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void showToast(Context context, String message) {
        show(context, message);
    }

    public void showToast(Context context, int resId) {
        show(context, resId);
    }

    public void showMessage(Context context, String message) {
        show(context, message);
    }

    public void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public void showText(Context context, String message) {
        show(context, message);
    }
}
