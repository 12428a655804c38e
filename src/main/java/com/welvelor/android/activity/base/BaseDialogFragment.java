/*
 * Provides a base for full-width dialog fragments with a transparent background and no title bar.
 * Subclasses supply the content view through createDialogView and react to the back key through
 * onBackPressed. The prepareDialog hook runs after the title feature is requested and before the
 * view is built. The back key always dismisses the dialog before onBackPressed is called.
 */
package com.welvelor.android.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvelor.android.appsupport.AppUtils;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The context handed to the superclass is the one returned by AppUtils.applyLanguage, not
        // the one the system passed in.
        super.onAttach(AppUtils.applyLanguage(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog gets its content view, which
        // DialogFragment sets only after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        prepareDialog();
        // Dismissal comes before onBackPressed, and the key is reported as consumed so the
        // dialog's default back handling does not run as well.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                onBackPressed();
                handled = true;
            }

            return handled;
        });

        return createDialogView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, once the dialog window holds its content, so the
        // transparent background and width replace the defaults.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Empty by default; subclasses can override it to adjust the dialog before its view is
     * created.
     */
    public void prepareDialog() {
    }

    protected abstract View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onBackPressed();

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            onBackPressed();
            handled = true;
        }
        return handled;
    }
}
