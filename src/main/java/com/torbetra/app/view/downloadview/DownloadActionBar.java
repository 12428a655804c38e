/*
 * Action bar for a download list that switches between a normal mode, which shows an edit button,
 * and a select mode, which shows a delete layout with cancel, select-all and delete-selected
 * controls. Child views are looked up in onFinishInflate, so the setters that touch them need the
 * layout inflated first. selectMode (0 or 1) and selectedAll are the shared state. The edit and
 * cancel clicks change the mode and refresh visibility, and each click is reported to the optional
 * DownloadActionListener.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

public class DownloadActionBar extends RelativeLayout {
    public DownloadActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadActionBar(Context context) {
        this(context, null);
    }

    public DownloadActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView nameView;
    private TextView editButton;
    private TextView selectButton;
    private View deleteLayout;
    private TextView cancelButton;
    private ImageView selectAllButton;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.tutu_downloading_actionbar_name);
        editButton = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_editor);
        deleteLayout = findViewById(R.id.tutu_downloading_actionbar_delete_layout);
        cancelButton = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_cancel);
        selectAllButton = (ImageView) findViewById(R.id.tutu_downloading_actionbar_selected_all);
        selectButton = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_select);


        // Entering select mode clears select-all before showing the delete layout, so each
        // selection session starts with nothing selected.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode = 1;
                setSelectAll(false);
                updateActionVisibility();
                if (listener != null) {
                    listener.onSelectModeChanged(DownloadActionBar.this);
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode = 0;
                // Leaving select mode keeps selectedAll as it is; the next edit click resets it.
                updateActionVisibility();
                if (listener != null) {
                    listener.onSelectModeChanged(DownloadActionBar.this);
                }
            }
        });

        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and icon before notifying, so the listener reads the new value
                // through getSelectedAll.
                setSelectAll(!selectedAll);
                if (listener != null) {
                    listener.onSelectAllClicked(DownloadActionBar.this);
                }
            }
        });

        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteSelectedClicked(DownloadActionBar.this);
                }
            }
        });
    }

    private boolean selectedAll;

    /**
     * Needs onFinishInflate to have run, since selectAllButton is found there.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectedAll = selectAll;
        selectAllButton.setImageResource(selectAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    public boolean getSelectedAll(){
        return selectedAll;
    }

    private DownloadActionListener listener;

    public void setOnDownloadActionClickListener(DownloadActionListener l) {
        listener = l;
    }

    private void updateActionVisibility() {

        deleteLayout.setVisibility(selectMode == 0 ? View.GONE : View.VISIBLE);
        editButton.setVisibility(selectMode == 0 ? View.VISIBLE : View.GONE);
    }

    private int selectMode = 0;


    /**
     * Only sets the mode; the visibility follows on the next attach or edit or cancel click, not
     * here.
     */
    public void setSelectActionShow(boolean show) {
        selectMode = show ? 1 : 0;
    }

    public boolean getSelectMode() {
        return selectMode == 1;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void setActionBarName(String name) {
        // A null or empty name keeps the current text.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        nameView.setText(name);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the current mode each time the bar is attached, including a mode set earlier
        // through setSelectActionShow.
        updateActionVisibility();
    }
}
