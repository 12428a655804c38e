/*
 * Presents a non-cancelable two-option gender picker that marks one row as selected and reports
 * every tap to a weakly held listener. newInstance passes the initial code through the arguments.
 * createDialogView binds the views, applies that code through setGender and wires the rows, and
 * selectMan or selectWoman update the marks before notifying. The codes are 1 and 2; any other
 * value, including the default 0, leaves both rows unmarked. Tapping a row does not dismiss the
 * dialog, so the listener may receive several selections.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class GenderDialog extends BaseDialogFragment {
    private TextView manText;
    private ImageView manSelect;
    private View manView;
    private TextView womanText;
    private ImageView womanSelect;
    private View womanView;

    public static interface GenderListener {
        public void onGenderSelected(int gender);
    }

    private WeakReference<GenderListener> listener;

    public static GenderDialog newInstance(int default_gender, GenderListener listener) {
        GenderDialog dialog = new GenderDialog();
        Bundle args = new Bundle();
        args.putInt("gender", default_gender);
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(GenderListener listener) {
        this.listener = new WeakReference<GenderListener>(listener);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Blocks back-key and outside-touch dismissal, so the dialog closes only when other code
        // dismisses it.
        setCancelable(false);
        View dialog_view = inflater.inflate(R.layout.tutu_modify_user_gender_dialog_layout, container);
        manView = dialog_view.findViewById(R.id.tutu_modify_user_gender_man_view);
        manText = (TextView) dialog_view.findViewById(R.id.tutu_modify_user_gender_man);
        manSelect = (ImageView) dialog_view.findViewById(R.id.tutu_modify_user_gender_man_select);
        womanView = dialog_view.findViewById(R.id.tutu_modify_user_gender_woman_view);
        womanText = (TextView) dialog_view.findViewById(R.id.tutu_modify_user_gender_woman);
        womanSelect = (ImageView)dialog_view.findViewById(R.id.tutu_modify_user_gender_woman_select);
        // Applied only after all six views are bound, because setGender dereferences them. A
        // missing "gender" key falls back to 0, which shows no selection.
        if (getArguments() != null) {
            setGender(getArguments().getInt("gender", 0));
        }
        manView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMan();
            }
        });
        womanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWoman();
            }
        });
        return dialog_view;
    }

    /**
     * Recolors both texts and toggles both check images in one pass. For example, 2 gives the man
     * row the plain color with its check GONE, and the woman row the highlight color with its
     * check VISIBLE.
     */
    void setGender(int gender) {
        manText.setTextColor((gender == 1) ? 0xFF47C85B : 0xFF212121);
        manSelect.setVisibility((gender == 1) ? View.VISIBLE : View.GONE);
        womanText.setTextColor((gender == 2) ? 0xFF47C85B : 0xFF212121);
        womanSelect.setVisibility((gender == 2) ? View.VISIBLE : View.GONE);
    }

    private void selectMan() {
        setGender(1);
        GenderListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onGenderSelected(1);
        }
    }

    private void selectWoman() {
        setGender(2);
        GenderListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            listener.onGenderSelected(2);
        }
    }
}
