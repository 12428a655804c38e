/*
 * Confirmation listener that, when the user confirms, deletes every download task marked selected
 * in the DownloadController singleton, passing each task's download URL. Cancelling does nothing.
 */
package com.torbetra.app.ui.manager;

import android.content.Context;

import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.download.DownloadTaskInfo;

import java.lang.ref.WeakReference;

public class UninstallAllListener implements DeleteDialog.DeleteDialogListener{
    /**
     * Holding the context weakly keeps this listener from keeping it alive; if the context has
     * been collected, onSure does nothing.
     */
    private WeakReference<Context> contextRef;

    public UninstallAllListener(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onCancel3() {

    }

    @Override
    public void onSure() {
        Context context = contextRef.get();
        if (context != null) {
            for (DownloadTaskInfo model : DownloadController.getInstance().getAllTasks()) {
                if (model.isSelected()) {
                    DownloadController.getInstance().deleteTask(context, model.getDownloadUrl());
                }
            }
        }

    }
}
