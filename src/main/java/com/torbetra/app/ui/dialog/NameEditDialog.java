/*
 * Collects a new user name in a non-cancelable dialog with confirm and cancel actions, and reports
 * to a weakly held listener. Confirm checks the text first: empty input shows a hint toast and
 * leaves the dialog open, while non-empty input is passed unchanged to onNameSubmitted. Cancel
 * dismisses and then notifies. Confirm does not dismiss, so closing the dialog after a submitted
 * name is left to the listener or other code.
 */
package com.torbetra.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class NameEditDialog extends BaseDialogFragment {
    private EditText nameEdit;
    private View confirmView;
    private View cancelView;

    public static interface NameEditListener {
        public void onNameSubmitted(String name);

        public void onCancel();
    }

    private WeakReference<NameEditListener> listener;

    public static NameEditDialog newInstance(NameEditListener listener) {
        NameEditDialog dialog = new NameEditDialog();
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(NameEditListener listener) {
        this.listener = new WeakReference<NameEditListener>(listener);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View dialog_view = inflater.inflate(R.layout.tutu_modify_user_name_dialog_layout, container);
        nameEdit = (EditText) dialog_view.findViewById(R.id.tutu_modify_user_name_edit);
        confirmView = dialog_view.findViewById(R.id.tutu_modify_user_name_dialog_nav_sure);
        cancelView = dialog_view.findViewById(R.id.tutu_modify_user_name_dialog_nav_cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time. When StringUtils.isEmpty reports it empty, the
                // toast reuses the name hint string and the listener is not called.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.getInstance().showToast(getContext(), R.string.editor_modify_user_name_hint);
                } else {
                    submitName();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NameEditDialog.this.dismiss();
                notifyCancel();
            }
        });
        // Consume the back key so the dialog cannot be closed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the back key. With setCancelable(false), the only ways
                // out are the two buttons or a dismiss from other code.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog_view;
    }

    /**
     * Sends the raw, untrimmed text, and does nothing if the listener was never set or has been
     * collected.
     */
    private void submitName() {
        NameEditListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onNameSubmitted(nameEdit.getText().toString());
        }
    }

    private void notifyCancel() {
        NameEditListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
