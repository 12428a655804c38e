/*
 * Shows a two-button prompt that carries a download tag through fragment arguments and reports the
 * user's choice to a weakly held listener. newInstance stores the tag and the listener.
 * createDialogView reads the tag back and wires the buttons, and each button dismisses the dialog
 * before calling the matching notify method. If the listener was never set or has been collected,
 * clicks still dismiss but no callback runs.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class DownloadRetryDialog extends BaseDialogFragment {
    private Button cancelButton;
    private Button confirmButton;
    private String downloadTag;

    public static interface DownloadRetryListener {
        public void onConfirm(String downloadTag);

        public void onCancel();
    }

    /**
     * Held weakly so the dialog never keeps its caller alive. It is not saved in the arguments, so
     * a re-created fragment has no listener until setListener is called again.
     */
    private WeakReference<DownloadRetryListener> listener;

    public static DownloadRetryDialog newInstance(String downloadTag, DownloadRetryListener listener) {
        DownloadRetryDialog dialog = new DownloadRetryDialog();
        Bundle data = new Bundle();
        data.putString("extra_dialog_download_tag", downloadTag);
        dialog.setArguments(data);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(DownloadRetryListener listener) {
        this.listener = new WeakReference<DownloadRetryListener>(listener);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is read here rather than kept from newInstance, so it is restored from the
        // arguments when the framework re-creates the fragment. With no arguments it stays null,
        // and onConfirm then receives null.
        if (getArguments() != null) {
            downloadTag = getArguments().getString("extra_dialog_download_tag");
        }
        View dialog_view = inflater.inflate(R.layout.tutu_restart_download_dialog_layout, container);
        cancelButton = (Button) dialog_view.findViewById(R.id.tutu_delete_dialog_nav_cancel);
        confirmButton = (Button) dialog_view.findViewById(R.id.tutu_delete_dialog_nav_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadRetryDialog.this.dismiss();
                notifyCancel();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadRetryDialog.this.dismiss();
                notifyConfirm();
            }
        });
        return dialog_view;
    }

    private void notifyConfirm() {
        DownloadRetryListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onConfirm(this.downloadTag);
        }
    }

    private void notifyCancel() {
        DownloadRetryListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
