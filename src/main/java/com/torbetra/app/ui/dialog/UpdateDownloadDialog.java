/*
 * Runs an app-update download inside a non-cancelable alert dialog, showing percent progress and
 * installing the file when it finishes. create builds the dialog, and onCreate sizes the window
 * and calls setupViews, which registers a DownloadEngine listener and starts the download for the
 * update's URL. The listener callbacks filter on that URL, push text through messageHandler and
 * move the progress bar. Completion installs the APK and dismisses; an error records a failure,
 * shows a toast and dismisses. Every dismissal unregisters the listener.
 */
package com.torbetra.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.downloader.DownloadEngine;
import com.torbetra.downloader.DownloadTask;
import com.torbetra.downloader.core.error.DownloadException;
import com.torbetra.downloader.core.listener.DownloadListener;
import com.torbetra.market.update.bean.TutuUpdateBean;

public class UpdateDownloadDialog extends AlertDialog {
    private TutuUpdateBean updateBean;
    private Button cancelButton;
    private int screenWidth;
    private ProgressBar progressBar;
    private TextView contentText;
    private UpdateDownloadListener downloadListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The window is 80% of the screen width captured in the constructor, so 1080 px gives 864.
        // The height wraps the content.
        getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().dimAmount = 0.40f;
        setCancelable(false);
		setContentView(R.layout.tutu_update_download_dialog);
        setupViews();
	}

    /**
     * Protected, so outside code uses create. The screen width is read here because onCreate needs
     * it.
     */
    protected UpdateDownloadDialog(Context context, TutuUpdateBean updateBean) {
        super(context, R.style.UpdateDialogTheme);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.updateBean = updateBean;
    }

    public static UpdateDownloadDialog create(Context context, TutuUpdateBean updateBean) {
        UpdateDownloadDialog dialog = new UpdateDownloadDialog(context, updateBean);
        return dialog;
    }

    public void setupViews() {
        this.downloadListener = new UpdateDownloadListener();
        // Registered before start is called, so early callbacks such as onQueued for this URL are
        // not missed.
        DownloadEngine.addListener(this.downloadListener);
        this.contentText = (TextView) findViewById(R.id.app_update_dialog_content);
        this.progressBar = (ProgressBar) findViewById(R.id.app_update_progressing_progressbar);
        progressBar.setProgress(0);
        contentText.setText("0%");
        this.cancelButton = (Button) findViewById(R.id.app_update_dialog_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadEngine.stop(updateBean.getDownloadUrl());
                UpdateDownloadDialog.this.dismiss();
            }
        });
        // Removing the listener on every dismissal, whether from cancel, completion or error,
        // stops engine callbacks from reaching a closed dialog.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadEngine.removeListener(downloadListener);
            }
        });
        this.setCancelable(false);
        DownloadEngine.start(this.updateBean.getDownloadUrl());
    }

    void updateStatus(String status) {
        Message msg = new Message();
        msg.obj = status;
        messageHandler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor while the dialog is being constructed, so it is
     * bound to that thread's looper. Status text sent through updateStatus is applied there,
     * whichever thread the engine calls from.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                String status = (String)msg.obj;
                UpdateDownloadDialog.this.contentText.setText(status);
            }
        }
    };

    class UpdateDownloadListener extends DownloadListener {
        @Override
        public void onQueued(DownloadTask t) {
            // Callbacks can concern other tasks, so each one compares the task URL with the update
            // URL and ignores the rest.
            if (t != null && t.getUrl().equals(UpdateDownloadDialog.this.updateBean.getDownloadUrl())) {
                updateStatus(UpdateDownloadDialog.this.getContext().getString(R.string.tutu_update_status_wait_download));
            }
        }

        @Override
        public void onStart(DownloadTask t) {
            if (t != null && t.getUrl().equals(UpdateDownloadDialog.this.updateBean.getDownloadUrl())){
                // Casting to float avoids integer division. For example, 2,500,000 of 10,000,000
                // bytes gives 0.25, times 100 is 25, shown on the bar and as "25%".
                int percent = (int)(((float)t.getProgress()) / t.getFileLength() * 100);
                UpdateDownloadDialog.this.progressBar.setProgress(percent);
                updateStatus(percent + "%");
            }
        }


        @Override
        public void onProgress(DownloadTask t, float speed, long remainTime) {
            if (t != null && t.getUrl().equals(UpdateDownloadDialog.this.updateBean.getDownloadUrl())){
                int percent = (int)(((float)t.getProgress()) / t.getFileLength() * 100);
                UpdateDownloadDialog.this.progressBar.setProgress(percent);
                updateStatus(percent + "%");
            }
        }

        @Override
        public void onPause(DownloadTask t) {
        }

        @Override
        public void onComplete(DownloadTask t) {
            if (t != null && t.getUrl().equals(UpdateDownloadDialog.this.updateBean.getDownloadUrl())){
                // The file is checked before installing. If it is missing, the same URL is
                // restarted and the dialog stays open for the new attempt.
                if (FileUtils.exists(t.getFilePath())) {
                    AppUtils.installApk(UpdateDownloadDialog.this.getContext(), t.getFilePath());
                    UpdateDownloadDialog.this.dismiss();
                } else {
                    DownloadEngine.restart(UpdateDownloadDialog.this.updateBean.getDownloadUrl());
                }
            }
        }

        @Override
        public void onError(String url, DownloadTask t, DownloadException e) {
            // The URL comes from the argument, or else from the task. When both are null, the
            // error is still treated as this update's.
            String failedUrl = url != null ? url : (t != null ? t.getUrl() : null);
            if (failedUrl != null && !failedUrl.equals(UpdateDownloadDialog.this.updateBean.getDownloadUrl())) {
                return;
            }
            String errMsg = null;
            if (e != null) {
                errMsg = e.getMessage();
            }
            // A null or empty exception message is replaced by fixed text, so recordUpdateFailed
            // always receives a message.
            if (StringUtils.isEmpty(errMsg)) {
                errMsg = "Update failed,unknown reason!";
            }
            TutuApi.getInstance().recordUpdateFailed(errMsg, new ApiResponseHandler());
            ToastUtils.getInstance().showToast(UpdateDownloadDialog.this.getContext(), R.string.update_error);
            UpdateDownloadDialog.this.dismiss();
        }
    }
}
