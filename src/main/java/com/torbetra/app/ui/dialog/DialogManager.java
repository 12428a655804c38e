/*
 * Shows and dismisses the app's dialog fragments on one FragmentManager, keyed by the tag
 * constants so each dialog can be found again with findFragmentByTag. Two show styles are used.
 * Some methods do nothing when a fragment with the tag already exists, so repeated calls leave one
 * dialog and ignore the new listener. Others show a new instance under the same tag on every call.
 * Each show ends with executePendingTransactions so the dialog is attached before returning. Each
 * dismiss looks up the tag, casts to the expected class, dismisses, and commits a removal.
 */
package com.torbetra.app.ui.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 对话框管理
 */

public class DialogManager {
	
	//====================================================================================
	//tag
	//====================================================================================
	public static final String DELETE_TAG = "delete_tag";                   //删除
	public static final String UNINSTALL_TAG = "uninstall_tag";             //卸载
	public static final String LOADING_TAG = "loading_tag";                 //加载
	public static final String LOGOUT_TAG = "logout_tag";                   //退出当前账号提示
	public static final String RESTART_TAG = "restart_tag";                 //重新下载
	public static final String WRITE_COMMENT_TAG = "write_app_comment";     //编辑评论或者编辑修改
	public static final String MODIFY_ICON_TAG = "modify_user_icon_tag";    //修改头像
	public static final String MODIFY_NAME_TAG = "modify_user_name_tag";    //修改昵称
	public static final String MODIFY_GENDER_TAG = "modify_user_gender_tag";//修改性别
	public static final String FORUM_CLASSIFY_TAG = "forum_classify_tag";   //论坛帖子分类
	public static final String SYNC_COLLECT_TAG = "sync_collect";           //收藏同步提示
	public static final String VIDEO_NETWORK_TAG = "video_network";             //视频网络提示
	public static final String BIND_ACCOUNT_SAFE_TAG = "bind_account_safe_tag";	 //绑定安全账户对话框

	/**
	 * All tags are looked up in this one manager, so two DialogManagers over the same
	 * FragmentManager see each other's dialogs.
	 */
	private FragmentManager fragmentManager;
	
	public DialogManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * 显示绑定安全账户对话框
	 */
	public void showBindSafeAccountDialog(BindSafeAccountDialog.BindSafeAccountListener listener){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(BIND_ACCOUNT_SAFE_TAG);
		if (fragment != null){
			transaction.remove(fragment);
		}
		// A new instance is shown on every call, even when one with this tag is present.
		BindSafeAccountDialog.newInstance(listener).show(fragmentManager, BIND_ACCOUNT_SAFE_TAG);
		// Runs the show transaction now, so findFragmentByTag can see the dialog immediately, for
		// example for a dismiss right after.
		fragmentManager.executePendingTransactions();
	}

	/**
	 * dismiss closes the dialog, and the extra remove commit drops the fragment from the manager.
	 * The cast throws ClassCastException if another fragment class holds this tag.
	 */
	public void dismissBindSafeAccountDialog(){
		Fragment fragment = fragmentManager.findFragmentByTag(BIND_ACCOUNT_SAFE_TAG);
		if (fragment != null){
			BindSafeAccountDialog dialog = (BindSafeAccountDialog)fragment;
			dialog.dismiss();
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

	 /**
     * 显示删除对话框
     * 
     * @param title
     * @param message
     * @param listener
     */
	public void showDeleteDialog(String tag, String title, String message, DeleteDialog.DeleteDialogListener listener){
		// The caller chooses the tag, so delete dialogs under different tags can coexist;
		// TutuAbsFragmentActivity uses this overload.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null){
			transaction.remove(fragment);
		}
		DeleteDialog.newInstance(title, message, listener).show(fragmentManager, tag);
		fragmentManager.executePendingTransactions();
	}

    /**
     * 显示视频播放网络提示对话框
     *
     * @param listener
     */
    public void showVideoNetworkDialog(VideoDialog.VideoDialogListener listener){
        // Shown only when no fragment holds the tag, so calls made while it is open do nothing and
        // their listener is ignored.
        if (fragmentManager.findFragmentByTag(VIDEO_NETWORK_TAG) == null) {
            VideoDialog.newInstance(listener).show(fragmentManager, VIDEO_NETWORK_TAG);
            fragmentManager.executePendingTransactions();
        }
    }

	/**
	 * Does nothing when no fragment holds the tag.
	 */
	public void dismissVideoNetworkDialog(){
		Fragment fragment = fragmentManager.findFragmentByTag(VIDEO_NETWORK_TAG);
		if (fragment != null){
			VideoDialog dialog = (VideoDialog)fragment;
			dialog.dismiss();
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

	/**
	 * 显示昵称编辑对话框
	 */
	public void showNicknameDialog(NameEditDialog.NameEditListener listener){
		// Same show-once rule as the video dialog.
		if (fragmentManager.findFragmentByTag(MODIFY_NAME_TAG) == null) {
			NameEditDialog.newInstance(listener).show(fragmentManager, MODIFY_NAME_TAG);
			fragmentManager.executePendingTransactions();
		}
	}

	public void dismissNicknameDialog(){
		Fragment fragment = fragmentManager.findFragmentByTag(MODIFY_NAME_TAG);
		if (fragment != null){
			NameEditDialog dialog = (NameEditDialog)fragment;
			dialog.dismiss();
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

	/**
	 * 显示头像选择对话框
	 */
	public void showAvatarDialog(IconPickerDialog.IconPickerListener listener){
		// Unlike the nickname dialog, the avatar picker is shown anew on each call.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(MODIFY_ICON_TAG);
		if (fragment != null){
			transaction.remove(fragment);
		}
		IconPickerDialog.newInstance(listener).show(fragmentManager, MODIFY_ICON_TAG);
		fragmentManager.executePendingTransactions();
	}

	/**
	 * 显示性别选择对话框
	 */
	public void showGenderDialog(int gender, GenderDialog.GenderListener listener){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(MODIFY_GENDER_TAG);
		if (fragment != null){
			transaction.remove(fragment);
		}
		GenderDialog.newInstance(gender, listener).show(fragmentManager, MODIFY_GENDER_TAG);
		fragmentManager.executePendingTransactions();
	}

	public void dismissGenderDialog(){
		Fragment fragment = fragmentManager.findFragmentByTag(MODIFY_GENDER_TAG);
		if (fragment != null){
			GenderDialog dialog = (GenderDialog)fragment;
			dialog.dismiss();
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

	/**
     * 显示修改app评论内容对话框
     */
	public void showWriteCommentDialog(String appId, String commentId, float score, WriteCommentDialog.WriteCommentListener listener){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(WRITE_COMMENT_TAG);
		if (fragment != null){
			transaction.remove(fragment);
		}
		WriteCommentDialog.newModifyInstance(appId, commentId, score, listener).show(fragmentManager, WRITE_COMMENT_TAG);
		fragmentManager.executePendingTransactions();
	}

	/**
	 * 新建评论功能
	 */
	public void showWriteCommentDialog(WriteCommentDialog.WriteCommentListener listener){
		// Delegates to the send variant with a null title. The send, modify and reply variants all
		// use WRITE_COMMENT_TAG, so dismissWriteCommentDialog finds whichever is current.
		showSendCommentDialog(null, listener);
	}

	/**
	 * 显示发评论对话框
	 */
	public void showSendCommentDialog(String title, WriteCommentDialog.WriteCommentListener listener){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(WRITE_COMMENT_TAG);
		if (fragment != null){
			transaction.remove(fragment);
		}
		WriteCommentDialog.newInstance(title, listener).show(fragmentManager, WRITE_COMMENT_TAG);
		fragmentManager.executePendingTransactions();
	}

	/**
     * 发表回复功能
     */
	public void showReplyCommentDialog(String appId, String commentId, WriteCommentDialog.WriteCommentListener listener){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(WRITE_COMMENT_TAG);
		if (fragment != null){
			transaction.remove(fragment);
		}
		WriteCommentDialog.newReplyInstance(appId, commentId, listener).show(fragmentManager, WRITE_COMMENT_TAG);
		fragmentManager.executePendingTransactions();
	}

	public void dismissWriteCommentDialog(){
		Fragment fragment = fragmentManager.findFragmentByTag(WRITE_COMMENT_TAG);
		if (fragment != null){
			WriteCommentDialog dialog = (WriteCommentDialog)fragment;
			dialog.dismiss();
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

	/**
	 * 显示收藏同步对话框
	 */
	public void showSyncCollectDialog(SyncCollectDialog.SyncCollectListener l){
		// Show-once, so repeated sync prompts do not stack.
		if (fragmentManager.findFragmentByTag(SYNC_COLLECT_TAG) == null) {
			SyncCollectDialog.newInstance(l).show(fragmentManager, SYNC_COLLECT_TAG);
			fragmentManager.executePendingTransactions();
		}
	}

	public void dismissSyncCollectDialog(){
		Fragment fragment = fragmentManager.findFragmentByTag(SYNC_COLLECT_TAG);
		if (fragment != null){
			SyncCollectDialog dialog = (SyncCollectDialog)fragment;
			dialog.dismiss();
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

    /**
     * 显示加载对话框
     *
     * @param tips
     *            提示文字
     */
	public void showLoadingDialog(String tips, boolean cancelable){
		// Exceptions are swallowed, so a failed show leaves no dialog and reports no error.
		try {
			// Show-once: a second request while loading keeps the first dialog with its tips and
			// cancelable setting.
			if (fragmentManager.findFragmentByTag(LOADING_TAG) == null) {
				LoadingDialog.newInstance(tips, cancelable).show(fragmentManager, LOADING_TAG);
				fragmentManager.executePendingTransactions();
			}
		} catch (Exception e) {
		}
	}

	public void dismissLoadingDialog() {
		// Also swallows exceptions; calling it when no loading dialog exists does nothing.
		try {
			Fragment fragment = fragmentManager.findFragmentByTag(LOADING_TAG);
			if (fragment != null) {
				LoadingDialog dialog = (LoadingDialog) fragment;
				dialog.dismiss();

				fragmentManager.beginTransaction().remove(fragment).commit();
			}
		} catch (Exception e) {
		}
	}
	   
    /** 
     * 显示删除对话框
     * 
     * @param title
     * @param message
     * @param listener
     */
    public void showDeleteDialog(String title, String message, DeleteDialog.DeleteDialogListener listener){
        // Fixed DELETE_TAG variant; a new instance is shown on every call.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(DELETE_TAG);
        if (fragment != null){
            transaction.remove(fragment);
        }
        DeleteDialog.newInstance(title, message, listener).show(fragmentManager, DELETE_TAG);
        fragmentManager.executePendingTransactions();
    }

    /**
     * 显示论坛帖子分类对话框
     * @param plate
     * @param l
     */
    public void showForumClassifyDialog(int plate, ForumClassifyDialog.ForumClassifyListener l) {
        // Show-once, so the listener passed to a repeated call is ignored.
        if (fragmentManager.findFragmentByTag(FORUM_CLASSIFY_TAG) == null) {
            ForumClassifyDialog.newInstance(plate, l).show(fragmentManager, FORUM_CLASSIFY_TAG);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * ForumClassifyDialog also dismisses itself when a plate is picked, so this is only needed to
     * close it without a choice.
     */
    public void dismissForumClassifyDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(FORUM_CLASSIFY_TAG);
        if (fragment != null) {
            ForumClassifyDialog dialog = (ForumClassifyDialog) fragment;
            dialog.dismiss();

            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

	/**
	 * 显示重启对话框
	 * @param restartTag
	 * @param listener
	 */
	public void showRestartDialog(String restartTag, DownloadRetryDialog.DownloadRetryListener listener){
		// restartTag is only passed into the dialog; the fragment tag is always RESTART_TAG, so
		// one retry dialog shows at a time, and errors are swallowed.
		try {
			if (fragmentManager.findFragmentByTag(RESTART_TAG) == null) {
				DownloadRetryDialog.newInstance(restartTag, listener).show(fragmentManager, RESTART_TAG);
				fragmentManager.executePendingTransactions();
			}
		} catch (Exception e) {
		}
	}
}
