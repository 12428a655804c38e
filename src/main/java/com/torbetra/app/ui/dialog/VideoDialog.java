/*
 * Shows a confirm-or-cancel dialog for a video and reports the choice to a weakly held listener.
 * newInstance attaches an empty argument bundle and the listener, and createDialogView wires the
 * two buttons, each of which dismisses before notifying. getListener resolves the weak reference
 * in one place, so both notify methods skip the call when no listener is set or it has been
 * collected.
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

public class VideoDialog extends BaseDialogFragment {
    private Button cancelButton;
    private Button confirmButton;
    private String videoTag;

    public static interface VideoDialogListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * Only a weak reference is kept, and it is not part of the arguments, so a re-created fragment
     * starts with no listener.
     */
    private WeakReference<VideoDialogListener> listener;

    public static VideoDialog newInstance(VideoDialogListener listener) {
        VideoDialog dialog = new VideoDialog();
        Bundle dialogArguments = new Bundle();
        dialog.setArguments(dialogArguments);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(VideoDialogListener listener) {
        this.listener = new WeakReference<VideoDialogListener>(listener);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog_view = inflater.inflate(R.layout.tutu_video_dialog_layout, container);
        cancelButton = (Button) dialog_view.findViewById(R.id.tutu_video_play_dialog_nav_cancel);
        confirmButton = (Button) dialog_view.findViewById(R.id.tutu_video_play_dialog_nav_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDialog.this.dismiss();
                notifyCancel();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dismiss-then-notify order as the cancel button.
                VideoDialog.this.dismiss();
                notifyConfirm();
            }
        });
        return dialog_view;
    }

    private void notifyConfirm() {
        VideoDialogListener listener = getListener();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void notifyCancel() {
        VideoDialogListener listener = getListener();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Returns null both when setListener was never called and when the referenced listener has
     * been garbage collected.
     */
    private VideoDialogListener getListener() {
        return this.listener != null ? this.listener.get() : null;
    }
}
