/*
 * Offers a non-cancelable three-action sheet for setting a user icon: take a picture, pick an
 * existing one, or cancel. Each action dismisses the dialog first and then forwards to a weakly
 * held listener through a notify method, which does nothing when the listener is gone. No
 * arguments are stored, so the listener set by newInstance is the only state, and it is lost if
 * the fragment is re-created.
 */
package com.torbetra.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class IconPickerDialog extends BaseDialogFragment {
    private View takePictureView;
    private View selectPictureView;
    private View cancelView;

    public static interface IconPickerListener {
        public void onCancel2();
        public void onTakePicture();
        public void onSelectPicture();
    }

    private WeakReference<IconPickerListener> listener;

    public static IconPickerDialog newInstance(IconPickerListener listener) {
        IconPickerDialog dialog = new IconPickerDialog();
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(IconPickerListener listener) {
        this.listener = new WeakReference<IconPickerListener>(listener);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Together with the key listener below, this stops back presses and outside touches from
        // closing the sheet, so the user leaves it only through one of the three actions.
        setCancelable(false);
        View dialog_view = inflater.inflate(R.layout.tutu_modify_user_icon_dialog_layout, container);
        takePictureView = dialog_view.findViewById(R.id.tutu_modify_user_icon_take_picture);
        selectPictureView = dialog_view.findViewById(R.id.tutu_modify_user_icon_select_picture);
        cancelView = dialog_view.findViewById(R.id.tutu_modify_user_icon_cancel);
        takePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IconPickerDialog.this.dismiss();
                notifyTakePicture();
            }
        });
        selectPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IconPickerDialog.this.dismiss();
                notifySelectPicture();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IconPickerDialog.this.dismiss();
                notifyCancel();
            }
        });
        // Consume the back key so the dialog cannot be closed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for KEYCODE_BACK swallows both its down and up events. Every
                // other key returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog_view;
    }

    private void notifyTakePicture() {
        IconPickerListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onTakePicture();
        }
    }

    /**
     * Public, unlike its siblings, so other code can trigger the select-picture callback directly,
     * without a click or a dismissal.
     */
    public void notifySelectPicture() {
        IconPickerListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onSelectPicture();
        }
    }

    /**
     * The cancel view reports through onCancel2; the sheet has no other cancel callback.
     */
    private void notifyCancel() {
        IconPickerListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onCancel2();
        }
    }
}
