/*
 * Two-button delete confirmation whose title and message travel in the argument bundle, while the
 * listener is held only weakly and is set by newInstance. createDialogView reads the arguments,
 * fills the text views and wires both buttons. Each button dismisses the dialog and then notifies
 * onSure or onCancel3.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class DeleteDialog extends BaseDialogFragment{
	
	/**
	 * Argument keys shared by newInstance and createDialogView; changing one side alone loses the
	 * text.
	 */
	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_MSG = "extra_msg";

	private TextView titleView, messageView;
	private Button cancelButton, sureButton;
	
	private String title, message;
	/**
	 * Weak, so the dialog does not keep its listener alive. A dialog the system recreates has no
	 * listener until setListener is called again, because only newInstance sets it.
	 */
	private WeakReference<DeleteDialogListener> listenerRef;
	
	/**
	 * 创建一个删除对话框
	 * 
	 * @param title 标题
	 * @param message 内容
	 */
	
	public static DeleteDialog newInstance(String title, String message, DeleteDialogListener listener){
		DeleteDialog deleteDialog = new DeleteDialog();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_TITLE, title);
		bundle.putString(EXTRA_MSG, message);
		deleteDialog.setArguments(bundle);
		deleteDialog.setListener(listener);
		return deleteDialog;
	}
	
	
	/**
	 * 设置监听
	 */
	public void setListener(DeleteDialogListener listener){
		this.listenerRef = new WeakReference<DeleteDialogListener>(listener);
	}
	
	@Override
	public void onBackPressed() {}

	@Override
	protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read when the view is built; without arguments, title and message stay
        // null.
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_TITLE);
            message = getArguments().getString(EXTRA_MSG);
        }

		View dialogView = inflater.inflate(R.layout.tutu_delete_dialog_layout, container);
		titleView = (TextView)dialogView.findViewById(R.id.tutu_delete_dialog_title);
		messageView = (TextView)dialogView.findViewById(R.id.tutu_delete_dialog_message);
		cancelButton = (Button)dialogView.findViewById(R.id.tutu_delete_dialog_nav_cancel);
		sureButton = (Button)dialogView.findViewById(R.id.tutu_delete_dialog_nav_sure);

		// Empty title or message leaves the layout's own text in place.
		if (!StringUtils.isEmpty(title))
			titleView.setText(title);
		
		if (!StringUtils.isEmpty(message))
			messageView.setText(message);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				notifyCancel();
			}
		});
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then notifies; the callback is skipped if the listener was
				// collected.
				dismiss();
				notifySure();
			}
		});
		return dialogView;
	}
	
	private void notifySure(){
		DeleteDialogListener listener = getListener();
		if (listener != null){
			listener.onSure();
		}
	}
	
	private void notifyCancel(){
		DeleteDialogListener listener = getListener();
		if (listener != null){
			listener.onCancel3();
		}
	}
	
	/**
	 * Null if no listener was set or it has been garbage-collected.
	 */
	private DeleteDialogListener getListener(){
		return listenerRef != null ? listenerRef.get() : null;
	}

	
	/**
	 * 删除对话框操作回调
	 *
	 */
	public interface DeleteDialogListener{
		/**
		 * 确定后回调
		 */
		void onSure();
		/**
		 * 取消后回调
		 */
		void onCancel3();
	}

}
