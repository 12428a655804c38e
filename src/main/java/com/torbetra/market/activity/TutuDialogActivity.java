/*
 * Shows a small two-button dialog as its own activity, which static show methods start from any
 * Context with FLAG_ACTIVITY_NEW_TASK. Each show method packs the title, message, both button
 * texts, a dialog type and one payload (an app bean, a download tag or a package name) into the
 * intent. initData reads the texts back and, based on the type, the matching payload. A button
 * click runs that type's action through DownloadController or an uninstall, then fades the dialog
 * out and finishes it once the fade ends, while back only fades it out. With no type, as in
 * showMessageDialog, neither button does anything but close.
 */
package com.torbetra.market.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.market.download.DownloadController;
import com.umeng.message.PushAgent;

/**
 * 对话框 Activity
 */
public class TutuDialogActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent keys shared by the static show methods and initData; both sides must use the same
     * strings.
     */
    private static final String EXTRA_APP_INFO = "extra_app_info";

    private static final String EXTRA_DIALOG_TITLE = "extra_dialog_title";

    private static final String EXTRA_DIALOG_MESSAGE = "extra_dialog_message";

    private static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    private static final String EXTRA_LEFT_BUTTON_TEXT = "extra_dialog_left_button_text";

    private static final String EXTRA_RIGHT_BUTTON_TEXT = "extra_dialog_right_button_text";

    private static final String EXTRA_DOWNLOAD_TAG = "extra_dialog_download_tag";

    /**
     * Values stored under EXTRA_DIALOG_TYPE; each one picks the payload that initData reads and
     * the branch each button runs.
     */
    private static final String ADD_DIALOG_TYPE = "ADD_DIALOG";

    private static final String RESUME_DIALOG_TYPE = "RESUME_DIALOG";

    private static final String RESTART_DIALOG_TYPE = "RESTART_DIALOG";

    private static final String MATCH_SIGN_DIALOG_TYPE = "MATCH_SIGN_DIALOG";

    private static final String SIGN_UNINSTALL_DIALOG_TYPE = "SIGN_UNINSTALL_DIALOG";

    private static final String UNINSTALL_TUTU_TYPE = "UNINSTALL_TUTU";

    private static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";

    private TextView titleView;

    private TextView messageView;

    private Button leftButton;

    private Button rightButton;

    private View dialogView;

    /**
     * Null for plain messages, so no branch in the button actions matches.
     */
    private String dialogType;

    /**
     * At most one of downloadTag, packageName and appInfo is filled, chosen by dialogType in
     * initData; the others stay null.
     */
    private String downloadTag;

    private String packageName;

    private ListAppBean appInfo;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_download_wifi_dialog_layout;
    }

    @Override
    public void initStatusBar(Bundle bundle) {
        super.initStatusBar(bundle);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        dialogView = findViewById(R.id.tutu_activity_dialog_view);
        titleView = (TextView) findViewById(R.id.tutu_activity_dialog_title);
        messageView = (TextView) findViewById(R.id.tutu_activity_dialog_message);
        leftButton = (Button) findViewById(R.id.tutu_activity_dialog_left_button);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.tutu_activity_dialog_right_button);
        rightButton.setOnClickListener(this);
        // A missing text extra reads as null, and TextView shows null as empty; a missing type
        // leaves dialogType null.
        if (getIntent() != null) {
            titleView.setText(getIntent().getStringExtra(EXTRA_DIALOG_TITLE));
            messageView.setText(getIntent().getStringExtra(EXTRA_DIALOG_MESSAGE));
            leftButton.setText(getIntent().getStringExtra(EXTRA_LEFT_BUTTON_TEXT));
            rightButton.setText(getIntent().getStringExtra(EXTRA_RIGHT_BUTTON_TEXT));
            dialogType = getIntent().getStringExtra(EXTRA_DIALOG_TYPE);
            // ADD and MATCH_SIGN carry an app bean, RESUME and RESTART carry a download tag, and
            // the two uninstall types carry a package name.
            if (StringUtils.isEqual(dialogType, ADD_DIALOG_TYPE) || StringUtils.isEqual(dialogType, MATCH_SIGN_DIALOG_TYPE)) {
                appInfo = getIntent().getParcelableExtra(EXTRA_APP_INFO);
            } else if (StringUtils.isEqual(dialogType, RESUME_DIALOG_TYPE) || StringUtils.isEqual(dialogType, RESTART_DIALOG_TYPE)) {
                downloadTag = getIntent().getStringExtra(EXTRA_DOWNLOAD_TAG);
            } else if (StringUtils.isEqual(dialogType, SIGN_UNINSTALL_DIALOG_TYPE) || StringUtils.isEqual(dialogType, UNINSTALL_TUTU_TYPE)) {
                packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
            }
        }
        // The fade-in starts only after all texts are set, so the dialog never appears half
        // filled.
        showEnterAnimation();
    }

    public static void showUninstallTutuDialog(Context context) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        // NEW_TASK is set because a plain Context, not only an Activity, can start this screen;
        // every show method sets it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_TYPE, UNINSTALL_TUTU_TYPE);
        // A fixed package name is the uninstall target for the right button; for this type the
        // left button only closes.
        intent.putExtra(EXTRA_PACKAGE_NAME, "com.torbetra.app.mm");
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_sign_notify));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_has_old_version));
        intent.putExtra(EXTRA_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }

    /**
     * A plain message: with no dialog type, both buttons only close it.
     */
    public static void showMessageDialog(Context context, String message) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.app_name));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, message);
        intent.putExtra(EXTRA_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_RIGHT_BUTTON_TEXT, context.getString(android.R.string.ok));
        context.startActivity(intent);
    }

    public static void showSignMismatchDialog(Context context, ListAppBean app) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The right button marks this app selected and then downloads it with true; the left
        // button only closes.
        intent.putExtra(EXTRA_APP_INFO, app);
        intent.putExtra(EXTRA_DIALOG_TYPE, MATCH_SIGN_DIALOG_TYPE);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_sign_notify));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_sign_not_match_tips));
        intent.putExtra(EXTRA_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }

    public static void showSignUninstallDialog(Context context, String packageName) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_DIALOG_TYPE, SIGN_UNINSTALL_DIALOG_TYPE);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_sign_notify));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_sign_not_match_tips));
        intent.putExtra(EXTRA_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }

    /**
     * The left button calls download(app, false) and the right calls download(app, true), so the
     * same bean starts a new download either way.
     */
    public static void showAddDialog(Context context, ListAppBean app) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_INFO, app);
        intent.putExtra(EXTRA_DIALOG_TYPE, ADD_DIALOG_TYPE);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_download_wait_wifi_tips));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * Uses the same texts as showAddDialog, but its buttons change an existing task's flag through
     * updateWifiOnly instead of starting a new download.
     */
    public static void showResumeDialog(Context context, String tag) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DOWNLOAD_TAG, tag);
        intent.putExtra(EXTRA_DIALOG_TYPE, RESUME_DIALOG_TYPE);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_download_wait_wifi_tips));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * Only the right button acts here, restarting the tagged task with startTask(tag, true); the
     * left button only closes.
     */
    public static void showRestartDialog(Context context, String tag) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DOWNLOAD_TAG, tag);
        intent.putExtra(EXTRA_DIALOG_TYPE, RESTART_DIALOG_TYPE);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_download_file_not_exist_dialog_title));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_file_not_exist_dialog_content));
        intent.putExtra(EXTRA_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_file_not_exist_dialog_restart));
        context.startActivity(intent);
    }


    void showEnterAnimation() {
        // A 150 ms alpha fade from 0 to 1 on the dialog view; exitWithAnimation runs the reverse.
        ObjectAnimator alphaAmin = ObjectAnimator.ofFloat(dialogView, "alpha", new float[]{0f, 1f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(alphaAmin);
        animatorSet.start();
    }

    void exitWithAnimation() {
        ObjectAnimator alphaAmin = ObjectAnimator.ofFloat(dialogView, "alpha", new float[]{1f, 0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(alphaAmin);
        animatorSet.start();
        // The listener is attached right after start on the same thread; the end callback arrives
        // on a later frame, so it is still received.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing waits for the fade to reach 0, so the dialog does not vanish mid-fade.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // No window transition, because the view has already faded out.
        overridePendingTransition(0, 0);
    }

    /**
     * Only ADD and RESUME give the left button an action; every other type only closes.
     */
    void onLeftButtonAction() {
        if (StringUtils.isEqual(dialogType, ADD_DIALOG_TYPE)) {
            DownloadController.getInstance().download(appInfo, false);
        } else if (StringUtils.isEqual(dialogType, RESUME_DIALOG_TYPE)) {
            DownloadController.getInstance().updateWifiOnly(downloadTag, false);
        }
    }

    void onRightButtonAction() {
        if (StringUtils.isEqual(dialogType, ADD_DIALOG_TYPE)) {
            DownloadController.getInstance().download(appInfo, true);
        } else if (StringUtils.isEqual(dialogType, RESUME_DIALOG_TYPE)) {
            DownloadController.getInstance().updateWifiOnly(downloadTag, true);
        } else if (StringUtils.isEqual(dialogType, RESTART_DIALOG_TYPE)) {
            DownloadController.getInstance().startTask(downloadTag, true);
        } else if (StringUtils.isEqual(dialogType, MATCH_SIGN_DIALOG_TYPE)) {
            appInfo.setSelected(true);
            DownloadController.getInstance().download(appInfo, true);
        } else if (StringUtils.isEqual(dialogType, SIGN_UNINSTALL_DIALOG_TYPE) || StringUtils.isEqual(dialogType, UNINSTALL_TUTU_TYPE)) {
            // An empty package name skips the uninstall, but the dialog still closes.
            if (!StringUtils.isEmpty(packageName)) {
                AppUtils.uninstallApp(getApplicationContext(), packageName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_activity_dialog_left_button) {
            // The action runs before the fade starts, and the activity finishes when the 150 ms
            // fade ends.
            onLeftButtonAction();
            exitWithAnimation();
        } else if (v.getId() == R.id.tutu_activity_dialog_right_button) {
            onRightButtonAction();
            exitWithAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs neither button action and only fades the dialog out before it finishes.
        exitWithAnimation();
    }
}
