/*
 * Base activity that starts the push agent, builds a DialogManager over the support fragment
 * manager, throttles clicks, and switches fragments with slide animations. initData must run
 * before any show or dismiss method, because dialogManager stays null until then. Every fragment
 * switch stamps lastClickTime, so isClickAllowed also refuses taps that arrive right after a
 * switch. finish plays the same left/right pair that switches use as pop animations.
 */
package com.torbetra.app.ui.basic;

import android.os.Bundle;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.dialog.ForumClassifyDialog;
import com.torbetra.app.ui.dialog.GenderDialog;
import com.torbetra.app.ui.dialog.IconPickerDialog;
import com.torbetra.app.ui.dialog.NameEditDialog;
import com.torbetra.app.ui.dialog.SyncCollectDialog;
import com.umeng.message.PushAgent;

public abstract class TutuAbsFragmentActivity extends BaseFragmentActivity {

	/**
	 * Minimum gap in milliseconds between accepted clicks; lastClickTime holds the last accepted
	 * click or fragment switch.
	 */
	private long clickIntervalMs = 300;
	private long lastClickTime = 0;

	/**
	 * Created in initData; every dialog method below dereferences it, so calling them earlier
	 * throws NullPointerException.
	 */
	private DialogManager dialogManager;


	@Override
	protected void initStatusBar(Bundle savedInstanceState) {
		super.initStatusBar(savedInstanceState);

		// Passes the application context rather than the activity to the push agent.
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

        dialogManager = new DialogManager(getSupportFragmentManager());
	}

	/**
	 * Accepts a click and records its time only when more than clickIntervalMs has passed. For
	 * example, with the last click at 1000 ms, a click at 1250 ms is refused and one at 1301 ms is
	 * accepted; a refused click does not move the timer.
	 */
	public boolean isClickAllowed(){
		if (System.currentTimeMillis() - lastClickTime > clickIntervalMs){
			lastClickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public void switchFragment(BaseFragment toFragment, BaseFragment current) {
		switchFragmentWithBundle(toFragment, current, null);
	}

	public void switchFragmentWithBundle(BaseFragment toFragment, BaseFragment current, Bundle bundle){


		// Counts the switch as a click, so a tap within 300 ms after it is refused by
		// isClickAllowed.
		lastClickTime = System.currentTimeMillis();

		// Refreshes the inherited fragmentManager field before the base-class helpers below run.
		fragmentManager = getSupportFragmentManager();

		if (current != null) {
			showFragmentWithAnim(current, R.anim.out_to_left, R.anim.out_to_left, R.anim.out_to_left, R.anim.out_to_left);

			// Flag 1 equals FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named by the
			// current fragment's title is popped together with every entry above it.
			getSupportFragmentManager().popBackStack(current.getTitle(), 1);
		}

		// A null bundle becomes an empty one, so the target fragment always receives arguments.
		replaceFragmentWithArgs(toFragment, bundle == null ? new Bundle() : bundle, true,
				R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
	
	}

    public void addFragment(BaseFragment toFragment, Bundle bundle, int enterAnimation, int exitAnimation, int popEnter, int popExit){
        lastClickTime = System.currentTimeMillis();

        replaceFragmentWithArgs(toFragment, bundle == null ? new Bundle() : bundle, true,
                enterAnimation, exitAnimation,
                popEnter, popExit);
    }

	/**
     * 显示加载对话框
     * 
     * @param tipsResId
     *            提示文字的资源id
     */
	public void showLoading(int tipsResId, boolean cancelable) {
		String tipsText = null;
		// Ids of 0 or below mean no tip text, which leaves the loading dialog's default hint.
		if (tipsResId > 0)
			tipsText = getString(tipsResId);
		dialogManager.showLoadingDialog(tipsText, cancelable);
    }

    /**
     * show delete dialog
     * */
    public void showDeleteDialog(String tag, int titleResId, int msgResId, DeleteDialog.DeleteDialogListener listener){

        dialogManager.showDeleteDialog(tag, getString(titleResId), getString(msgResId), listener);
    }

    /**
     * show icon picker dialog
     * */
    public void showAvatarDialog(IconPickerDialog.IconPickerListener listener){

        dialogManager.showAvatarDialog(listener);
    }
    /**
     * show name edit dialog
     * */
    public void showNicknameDialog(NameEditDialog.NameEditListener listener){

        dialogManager.showNicknameDialog(listener);
    }
    /**
     * show gender dialog
     * */
    public void showGenderDialog(int gender, GenderDialog.GenderListener listener){

        dialogManager.showGenderDialog(gender, listener);
    }

	public void dismissGenderDialog(){
		dialogManager.dismissGenderDialog();
	}

	public void dismissNicknameDialog(){
		dialogManager.dismissNicknameDialog();
	}

	public void dismissLoadingDialog() {
		dialogManager.dismissLoadingDialog();
	}
	/**
	 * 显示收藏同步对话框
	 */
	public void showSyncCollectDialog(SyncCollectDialog.SyncCollectListener l){
		dialogManager.showSyncCollectDialog(l);
	}

    /**
     * 显示论坛帖子分类对话框
     */
    public void showForumClassifyDialog(int plate, ForumClassifyDialog.ForumClassifyListener l){
        dialogManager.showForumClassifyDialog(plate, l);
    }

	public void dismissSyncDialog(){
		dialogManager.dismissSyncCollectDialog();
	}

    @Override
	public void finish() {
		super.finish();
		
		// Applied after super.finish, using the in_from_left/out_to_right pair that
		// switchFragmentWithBundle passes as its pop animations.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }
}
