/*
 * Hosts the user centre. Setup places the user-centre fragment in the shared container and creates
 * a collect presenter that reports back through this activity's CategoryView callbacks. A
 * confirmed sync dialog asks the presenter to sync, and its callbacks drive a loading dialog, a
 * toast, or a RefreshEvent for other subscribers. The presenter lives from initData until
 * onDestroy releases it.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.model.IndexedItemList;
import com.torbetra.app.presenter2.CollectPresenter;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.app.ui.BaseWebFragment;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.dialog.SyncCollectDialog;
import com.torbetra.app.ui.profile.UserCenterFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.event.RefreshEvent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

public class TutuUserCenterActivity extends TutuAbsFragmentActivity implements CategoryView,SyncCollectDialog.SyncCollectListener {


    private CollectPresenter presenter;

    private BaseFragment contentFragment;


    @Override
    protected int getContainerId() {
        return R.id.tutu_user_center_content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_user_center_activity_layout;
    }

    /**
     * Left empty with no super call, so the base class's status bar setup does not run for this
     * screen.
     */
    @Override
    protected void initStatusBar(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter = new CollectPresenter(this);
        contentFragment = new UserCenterFragment();
        addOrShowFragment(getVisibleFragment(), contentFragment, false, 0, 0, 0, 0);
    }

    /**
     * The presenter's view supplies the application context, which the hint toast also uses.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    public static void launch(Activity activity) {
        Intent launchIntent = new Intent(activity, TutuUserCenterActivity.class);
        activity.startActivity(launchIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Has the user centre load its header (name, icon, amounts) again: it refreshes on the
     * current account arriving on EventBus.
     */
    public void reloadHeaderData() {
        if (AccountManager.getInstance().getCurrentAccount() != null) {
            EventBus.getDefault().post(AccountManager.getInstance().getCurrentAccount());
        }
    }

    /**
     * Only opens the sync dialog with this activity as listener; its onConfirm starts the sync.
     */
    public void bindShareListener() {
        showSyncCollectDialog(this);
    }


    @Override
    public void showCategoryProgress() {

    }

    @Override
    public void showCategoryError(String error) {

    }

    @Override
    public void showCategoryMessage(String message) {

    }

    @Override
    public void hideCategoryProgress() {

    }

    @Override
    public void showCategoryWarning(String warning) {

    }

    @Override
    public void showCategories(IndexedItemList result) {

    }

    @Override
    public void onCategoryEmpty() {
        // An empty result shows the loading dialog; showCategoryHint and onCategoryRetry both
        // dismiss it.
        showLoading(0, false);
    }

    @Override
    public void showCategoryHint(String hint) {
        dismissLoadingDialog();
        ToastUtils.getInstance().show(getContext(), hint);
    }

    /**
     * Dismisses the loading dialog, then posts a RefreshEvent with refresh set so subscribers can
     * reload.
     */
    @Override
    public void onCategoryRetry() {
        dismissLoadingDialog();
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.refresh =true;
        EventBus.getDefault().post(refreshEvent);
    }

    /**
     * @see SyncCollectDialog.SyncCollectListener
     */

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        presenter.syncSpecial();
    }

    @Override
    public void onBackPressed() {

        // A visible web fragment may use back for its own page history; otherwise the default back
        // handling runs.
        if (getVisibleFragment() instanceof BaseWebFragment) {
            if (!((BaseWebFragment) getVisibleFragment()).handleBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK, so its share flows can receive their
        // results.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter's creation in initData.
        presenter.release();
    }

}
