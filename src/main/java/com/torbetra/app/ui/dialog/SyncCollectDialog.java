/*
 * Asks the user to confirm or decline, using a fixed layout, and reports the answer to a weakly
 * held listener. Both buttons request dismissal before calling the listener. Unlike the name and
 * picture dialogs, it does not call setCancelable(false) or install a back-key listener.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class SyncCollectDialog extends BaseDialogFragment {
    private TextView titleText;
    private TextView messageText;
    private Button cancelButton;
    private Button confirmButton;

    public static interface SyncCollectListener {
        public void onConfirm();

        public void onCancel();
    }

    /**
     * Weak, so the dialog does not extend its caller's life. When the listener has been collected,
     * both notify methods do nothing.
     */
    private WeakReference<SyncCollectListener> listener;

    public static SyncCollectDialog newInstance(SyncCollectListener listener) {
        SyncCollectDialog dialog = new SyncCollectDialog();
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(SyncCollectListener listener) {
        this.listener = new WeakReference<SyncCollectListener>(listener);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog_view = inflater.inflate(R.layout.tutu_sync_collect_dialog_layout, container);
        titleText = (TextView) dialog_view.findViewById(R.id.tutu_sync_collect_dialog_title);
        messageText = (TextView) dialog_view.findViewById(R.id.tutu_sync_collect_dialog_message);
        cancelButton = (Button) dialog_view.findViewById(R.id.tutu_sync_collect_dialog_nav_cancel);
        confirmButton = (Button) dialog_view.findViewById(R.id.tutu_sync_collect_dialog_nav_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested before the listener runs, the same order the confirm
                // button uses.
                SyncCollectDialog.this.dismiss();
                notifyCancel();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SyncCollectDialog.this.dismiss();
                notifyConfirm();
            }
        });

        return dialog_view;
    }

    /**
     * Reads the weak reference once into a local, so the null check and the call use the same
     * object.
     */
    private void notifyConfirm() {
        SyncCollectListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void notifyCancel() {
        SyncCollectListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
