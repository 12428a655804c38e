/*
 * Non-cancelable picker between plates 0 and 1, laid out as two rows. The initial plate comes from
 * the argument bundle and is highlighted by updateSelection. Tapping a row highlights it, reports
 * the plate to the weakly held listener, and then dismisses the dialog. The dialog can close only
 * through a row tap or an outside dismiss call.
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

public class ForumClassifyDialog extends BaseDialogFragment {

    private View gameLayout, appLayout;
    private TextView gameText, appText;
    private ImageView gameCheck, appCheck;

    private WeakReference<ForumClassifyListener> listenerRef;

    public static ForumClassifyDialog newInstance(int plate, ForumClassifyListener listener){
        ForumClassifyDialog dialog = new ForumClassifyDialog();
        Bundle bundle = new Bundle();
        // The key must match the one read in createDialogView.
        bundle.putInt("extra_plate", plate);
        dialog.setArguments(bundle);
        dialog.setListener(listener);

        return dialog;
    }

    public void setListener(ForumClassifyListener listener){
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setCancelable(false) keeps back presses and outside taps from cancelling the dialog.
        setCancelable(false);
        View dialogView = inflater.inflate(R.layout.tutu_forum_post_classify_dialog, container);
        gameLayout = dialogView.findViewById(R.id.tutu_forum_post_classify_game_view);
        gameText = (TextView)dialogView.findViewById(R.id.tutu_forum_post_classify_game);
        gameCheck = (ImageView)dialogView.findViewById(R.id.tutu_forum_post_classify_game_select);

        appLayout = dialogView.findViewById(R.id.tutu_forum_post_classify_app_view);
        appText = (TextView)dialogView.findViewById(R.id.tutu_forum_post_classify_app);
        appCheck = (ImageView)dialogView.findViewById(R.id.tutu_forum_post_classify_app_select);

        if (getArguments() != null){
            // A missing key defaults to plate 0; a plate other than 0 or 1 leaves both rows
            // unselected.
            int plate = getArguments().getInt("extra_plate", 0);
            updateSelection(plate);
        }

        gameLayout.setOnClickListener((v)->selectPlate(0));
        appLayout.setOnClickListener((v)->selectPlate(1));
        return dialogView;
    }

    void updateSelection(int plate){
        // The selected row gets text color 0xff47c85b and a visible check, and the other gets
        // 0xff212121 with its check GONE. For example, plate 1 highlights the app row and hides
        // the game check.
        gameText.setTextColor(plate == 0 ? 0xff47c85b : 0xff212121);
        gameCheck.setVisibility(plate == 0 ? View.VISIBLE : View.GONE);

        appText.setTextColor(plate == 1 ? 0xff47c85b : 0xff212121);
        appCheck.setVisibility(plate == 1 ? View.VISIBLE : View.GONE);
    }

    private void selectPlate(int plate){
        // The highlight is updated before the callback and dismissal; the callback is skipped if
        // the listener was never set or was collected.
        updateSelection(plate);
        ForumClassifyListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null){
            listener.onPlateSelected(plate);
        }
        dismiss();
    }

    public interface ForumClassifyListener{

        void onPlateSelected(int plate);
    }

}
