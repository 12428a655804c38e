/*
 * Shows the release notes of an available update, passed in as a parcelable TutuUpdateBean, and
 * lets the user open the download dialog. When the bean marks the update as forced, leaving by
 * back or nav back quits the whole app instead of returning. launch stores the bean under the key
 * that readIntentData reads, and adds NEW_TASK so it can be started from a non-activity context.
 */
package com.torbetra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.dialog.UpdateDownloadDialog;
import com.torbetra.app.view.htmltextview.HtmlImageGetter;
import com.torbetra.app.view.htmltextview.HtmlTextView;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.event.CloseEvent;
import com.torbetra.market.update.bean.TutuUpdateBean;

import org.greenrobot.eventbus.EventBus;

public class TutuNewVersionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by launch and readIntentData; both must use the same key or the bean arrives null.
     */
    private static final String UPDATE_INFO_KEY = "tutu_update_info";
    private TutuUpdateBean updateBean;
    private HtmlTextView contentView;
    private Button updateButton;
    private View forcedUpdateView;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_update_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        readIntentData();
        // A missing bean means nothing can be shown, so the user gets an error toast and the
        // screen closes at once.
        if (updateBean == null) {
            ToastUtils.getInstance().showToast(getApplicationContext(), R.string.update_error);
            finish();
        } else {
            forcedUpdateView = findViewById(R.id.tutu_forcibly_update_view);
            // isForced() returns an int: 1 shows the forced-update notice, and any other value
            // hides it and makes leaving optional.
            forcedUpdateView.setVisibility(updateBean.isForced() == 1 ? View.VISIBLE : View.GONE);
            contentView = (HtmlTextView) findViewById(R.id.tutu_update_new_version_content);
            findViewById(R.id.tutu_update_new_version_nav_back).setOnClickListener(this);
            updateButton = (Button) findViewById(R.id.tutu_update_now_button);
            updateButton.setOnClickListener(this);
            // Renders the notes as HTML, with an image getter bound to the same view for inline
            // images.
            contentView.setHtml(updateBean.getContent(), new HtmlImageGetter(contentView, null, true));
        }
    }

    void readIntentData() {
        updateBean = getIntent().getParcelableExtra(UPDATE_INFO_KEY);
    }

    public static void launch(Context context, TutuUpdateBean updateBean) {
        Intent intent = new Intent(context, TutuNewVersionActivity.class);
        intent.putExtra(UPDATE_INFO_KEY, updateBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_update_now_button) {
            // The download dialog needs a non-empty download URL; without one the user only gets
            // the error toast.
            if (updateBean != null && !StringUtils.isEmpty(updateBean.getDownloadUrl())) {
                UpdateDownloadDialog.create(this, updateBean).show();
            } else {
                ToastUtils.getInstance().showToast(getBaseContext(), R.string.update_error);
            }
        } else if (v.getId() == R.id.tutu_update_new_version_nav_back) {
            if (updateBean.isForced() == 1) {
                exitApp();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (updateBean.isForced() == 1) {
            exitApp();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen revealed underneath; this screen leaves with the
        // fade-and-scale animation.
        overridePendingTransition(0, R.anim.alpha_scale_out);
    }

    /**
     * Order matters: finish, stop every running download, post CloseEvent(true) so subscribers can
     * close, and only then end the process, because nothing after System.exit runs.
     */
    public void exitApp() {
        finish();
        DownloadController.getInstance().stopAll();
        EventBus.getDefault().post(new CloseEvent(true));
        System.exit(0);
    }
}
