/*
 * Binds one download task to a list row. After inflation the row looks up its children. Storing a
 * DownloadTaskInfo as the tag forwards it to the embedded DownloadTaskButton, replays the task's
 * own status through onDownloadEvent and loads the cover icon. onDownloadEvent is also fed by
 * EventBus on the main thread while the row is attached. It filters by download URL and refreshes
 * the name, sizes, progress bar and either the status line or the speed/error line. A selection
 * mode swaps the action button for a select icon; clicking the icon toggles the selection, stores
 * it on the task and posts a TaskEvent.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.feng.droid.tutv.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.download.DownloadItem;
import com.torbetra.market.download.DownloadTaskInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingView extends LinearLayout {

    private TextView nameText;
    private ImageView iconView;
    private TextView speedText;
    private ProgressBar progressBar;
    private TextView finishedSizeText;
    private TextView totalSizeText;
    private TextView statusText;
    private TextView errorText;
    private DownloadTaskButton taskButton;
    private ImageView selectIcon;

    private View progressLayout;

    /**
     * This flag is mirrored into the tag's DownloadTaskInfo by updateSelection.
     */
    private boolean selected;

    private boolean selectMode = false;

    public DownloadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadingView(Context context) {
        this(context, null);
    }

    public DownloadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The children exist only after inflation, so bindViews cannot run in the constructors. setTag
     * and setShowSelectView depend on it having run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.tutu_downloading_item_name);
        iconView = (ImageView) findViewById(R.id.tutu_downloading_item_icon);
        speedText = (TextView) findViewById(R.id.tutu_downloading_item_speed);
        progressBar = (ProgressBar) findViewById(R.id.tutu_downloading_item_progressbar);
        finishedSizeText = (TextView) findViewById(R.id.tutu_downloading_item_finish_size);
        totalSizeText = (TextView) findViewById(R.id.tutu_downloading_item_size);
        errorText = (TextView) findViewById(R.id.tutu_downloading_item_error);
        taskButton = (DownloadTaskButton) findViewById(R.id.tutu_download_item_button);
        selectIcon = (ImageView) findViewById(R.id.tutu_downloading_item_selected_icon);

        progressLayout = findViewById(R.id.tutu_downloading_progress_layout);
        statusText = (TextView) findViewById(R.id.tutu_download_finish_item_status);
        // No tag is set yet at this point, so this call only hides the select icon and makes it
        // unclickable.
        setShowSelectView(false);

        selectIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                updateSelection(!selected, true);
            }
        });
    }

    @Override
    public void setTag(Object tag) {

        super.setTag(tag);

        if (tag != null && tag instanceof DownloadTaskInfo) {

            DownloadTaskInfo taskInfo = (DownloadTaskInfo) tag;

            // The button's tag is set before refreshLayout because the button reads its own tag to
            // find the task.
            taskButton.setTag(tag);
            taskButton.refreshLayout();

            // Wrapping the stored status as an event lets the row show current data at once,
            // without waiting for the next bus post.
            DownloadItem i = new DownloadItem(taskInfo.getStatus(), taskInfo.getDownloadUrl(), taskInfo);

            onDownloadEvent(i);

            // The cover loads with rounded corners only when it is non-empty and AppConfig allows
            // image loading; otherwise the placeholder is set directly.
            if (!StringUtils.isEmpty(taskInfo.getCover()) && AppConfig.shouldLoadImage(getContext())) {
                int round = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
                ImageLoader.getInstance().loadRadiusString(iconView, round, taskInfo.getCover(), R.mipmap.list_default_icon);
            } else {
                iconView.setImageResource(R.mipmap.list_default_icon);
            }
        }
    }

    /**
     * When no task tag is set, only the select icon changes. With a task, a completed download
     * shows the status line in place of the progress block. The action button turns INVISIBLE
     * rather than GONE, so the row keeps its layout, and leaving select mode clears the selection
     * without posting an event.
     */
    public void setShowSelectView(boolean showSelectIcon) {
        selectMode = showSelectIcon;
        selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        selectIcon.setClickable(selectMode);

        Object tag = this.getTag();
        DownloadTaskInfo taskInfo = (DownloadTaskInfo) tag;

        if (tag != null && tag instanceof DownloadTaskInfo) {

            if (DownloadController.getInstance().hasCompletedTask(taskInfo.getDownloadUrl())) {
                progressLayout.setVisibility(GONE);
                statusText.setVisibility(VISIBLE);
            } else {
                progressLayout.setVisibility(VISIBLE);
                statusText.setVisibility(GONE);
            }

            taskButton.setVisibility(selectMode ? INVISIBLE : VISIBLE);
            taskButton.setClickable(!selectMode);

            if (!selectMode) {
                updateSelection(false, false);
            }
        }
    }

    /**
     * isClick separates a user toggle, which posts a TaskEvent on the default bus, from a
     * programmatic reset, which only updates the flag, the task and the icon.
     */
    public void updateSelection(boolean selected, boolean isClick) {
        this.selected = selected;

        Object tag = this.getTag();
        if (tag != null && tag instanceof DownloadTaskInfo) {
            DownloadTaskInfo taskInfo = (DownloadTaskInfo) tag;
            taskInfo.setSelected(selected);
            if (isClick) {
                EventBus.getDefault().post(new TaskEvent(taskInfo));
            }
        }
        refreshSelectIcon();
    }

    public void refreshSelectIcon() {
        selectIcon.setImageResource(selected ? R.mipmap.manager_uninstall_selected :
                R.mipmap.manager_uninstall_unselected);
    }

    public boolean isItemSelected() {
        return selected;
    }

    /**
     * A null or empty message shows the speed text. Any other message replaces it with the error
     * text, so the two lines never show together.
     */
    private void setErrorMsg(String errorMsg) {
        errorText.setVisibility(StringUtils.isEmpty(errorMsg) ? GONE : VISIBLE);
        speedText.setVisibility(StringUtils.isEmpty(errorMsg) ? VISIBLE : GONE);
        if (!StringUtils.isEmpty(errorMsg)) {
            errorText.setText(errorMsg);
        }
    }

    /**
     * Rows receive every posted DownloadItem and act only on those whose payload equals the tag's
     * URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadItem item) {

        Object tag = this.getTag();

        if (tag != null && tag instanceof DownloadTaskInfo) {

            DownloadTaskInfo taskInfo = (DownloadTaskInfo) tag;

            if (StringUtils.isEqual(taskInfo.getDownloadUrl(), (String) item.getPayload())) {
                if (DownloadController.getInstance().hasCompletedTask(taskInfo.getDownloadUrl())) {
                    progressLayout.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                }
                // The float cast keeps the division from truncating: 512 of 2048 bytes gives 0.25
                // * 100 = 25. A fileLength of 0 gives Infinity or NaN, which the int cast turns
                // into Integer.MAX_VALUE or 0.
                progressBar.setProgress((int) ((float) taskInfo.getProgress() / taskInfo.getFileLength() * 100));
                nameText.setText(taskInfo.getAppLabel());
                finishedSizeText.setText(StringUtils.formatSize(taskInfo.getProgress()));
                totalSizeText.setText(StringUtils.formatSize(taskInfo.getFileLength()));

                // App state 1 from checkApp takes precedence over a waiting task and over the
                // event type.
                if(TutuApplication.getInstance().getAppCore().checkApp(taskInfo.getPackageName(),
                        taskInfo.getOfficialSign(),
                        taskInfo.getAppSign(),
                        taskInfo.getVersionCode()) == 1){
                    statusText.setText(getResources().getString(R.string.download_finish_error_install));
                }
                else if (DownloadController.getInstance().hasWaitingTask(taskInfo.getDownloadUrl())) {
                    // A waiting task shows the wait_wifi message whatever the item type.
                    setErrorMsg(getResources().getString(R.string.download_button_error_wait_wifi));
                } else {
                    // Types 6, 2, 4, 1, 7, 10 and 11 write the speed/error line, and types 5 and
                    // 13 to 17 write the status line. Any other type leaves both untouched.
                    if (item.getType() == 6) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_pause));
                    } else if (item.getType() == 2) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_loading));
                    } else if (item.getType() == 4) {
                        // Clearing the error brings the speed text back before it is refreshed.
                        setErrorMsg(null);
                        progressBar.setProgress((int) ((float) taskInfo.getProgress() / taskInfo.getFileLength() * 100));
                        speedText.setText(StringUtils.formatSize(taskInfo.getCreatedTime()) + "/s ");
                    } else if (item.getType() == 1) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_wait));
                    } else if (item.getType() == 7) {
                        setErrorMsg(getResources().getString(R.string.download_button_error));
                    } else if (item.getType() == 10) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else if (item.getType() == 11) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_space_full));
                    } else if (item.getType() == 5) {
                        if (StringUtils.isEqual(item.getTask().getFileType(), "apk")) {
                            statusText.setText(R.string.download_finish_wait_install);
                        } else {
                            statusText.setText(R.string.download_finish_error_wait_unzip);
                        }
                    } else if (item.getType() == 15
                            || item.getType() == 14
                            || item.getType() == 13) {
                        statusText.setText(R.string.unziping);
                    } else if (item.getType() == 16) {
                        statusText.setText(R.string.unzip_failed_exception);
                    } else if (item.getType() == 17) {
                        statusText.setText(R.string.unzip_success_install);
                    }
                }
            }
        }
    }

    /**
     * The row and its embedded button register separately, so each event reaches both.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
