/*
 * Confirmation dialog with cancel and sure buttons. Each button dismisses the dialog and then
 * calls the matching listener method. The listener is held only through a WeakReference, so if
 * nothing else keeps it alive it may be collected and the callbacks skipped. newInstance attaches
 * an empty argument bundle and sets the listener.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

/**
 * 用于绑定安全账户
 *
 */

public class BindSafeAccountDialog extends BaseDialogFragment{

	private Button cancelButton, sureButton;
	private WeakReference<BindSafeAccountListener> listenerRef;

	/**
	 * 创建一个对话框
	 *
	 */
	public static BindSafeAccountDialog newInstance(BindSafeAccountListener listener){
		BindSafeAccountDialog dialog = new BindSafeAccountDialog();
		dialog.setArguments(new Bundle());
		dialog.setListener(listener);
		return dialog;
	}


	/**
	 * 设置监听
	 */
	public void setListener(BindSafeAccountListener listener){
		this.listenerRef = new WeakReference<>(listener);
	}

	/**
	 * Left empty, so back presses routed to this hook take no action.
	 */
	@Override
	public void onBackPressed() {

    }

	@Override
	protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View dialogView = inflater.inflate(R.layout.tutu_bind_safe_account_dialog_layout, container);
		cancelButton = (Button)dialogView.findViewById(R.id.tutu_account_safe_dialog_nav_cancel);
		sureButton = (Button)dialogView.findViewById(R.id.tutu_account_safe_dialog_nav_sure);

		// Dismissal comes before the callback, so a listener that reopens the dialog does so after
		// this one is gone.
		cancelButton.setOnClickListener((v)->{
			dismiss();;
			notifyCancel();
		});
		sureButton.setOnClickListener((v)->{
			dismiss();
			notifySure();
		});


		return dialogView;
	}

	private void notifySure(){
		BindSafeAccountListener listener = getListener();
		if (listener != null){
			listener.onSure2();
		}
	}

	private void notifyCancel(){
		BindSafeAccountListener listener = getListener();
		if (listener != null){
			listener.onCancel4();
		}
	}

	/**
	 * Null when no listener was set or the listener has already been collected.
	 */
	private BindSafeAccountListener getListener(){
		return listenerRef != null ? listenerRef.get() : null;
	}


	/**
	 * 绑定安全账户对话框操作回调
	 *
	 */
	public interface BindSafeAccountListener{
		/**
		 * 确定后回调
		 */
		void onSure2();
		/**
		 * 取消后回调
		 */
		void onCancel4();
	}
}
