/*
 * Loading dialog whose optional tip text and cancelable flag are carried in its arguments and
 * applied when the view is created.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

/**
 * 加载框
 */
public class LoadingDialog extends BaseDialogFragment {
	private static final String EXTRA_LOADING_TIPS = "extra_loading_tips";
	private static final String EXTRA_LOADING_CANCEL = "extra_loading_cancel";
	
	private String tips;
	private boolean cancelable;
	private TextView hintView;

	/**
	 * 创建一个加载对话框
	 * 
	 * @param tips
	 *            加载时的提示
	 * @param cancelable 是否可取消
	 */
	public static LoadingDialog newInstance(String tips,boolean cancelable){
		LoadingDialog loadingDialog = new LoadingDialog();
		Bundle bundle = new Bundle();
		// Empty tips are not stored, so the layout's default hint stays.
		if (!StringUtils.isEmpty(tips))
			bundle.putString(EXTRA_LOADING_TIPS, tips);
		bundle.putBoolean(EXTRA_LOADING_CANCEL, cancelable);
		loadingDialog.setArguments(bundle);
		return loadingDialog;
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	protected View createDialogView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        if (getArguments() != null) {
            tips = getArguments().getString(EXTRA_LOADING_TIPS);
            // Without arguments, cancelable stays false and tips stays null.
            cancelable = getArguments().getBoolean(EXTRA_LOADING_CANCEL);
        }
        // Applies the flag given to newInstance. DialogManager shows only one loading dialog, so a
        // later request cannot change the flag while this one is visible.
        setCancelable(cancelable);

		View dialogView = inflater.inflate(R.layout.tutu_float_loading_layout, container);
		hintView = (TextView)dialogView.findViewById(R.id.progress_loading_hint);

		if (!StringUtils.isEmpty(tips))
			hintView.setText(tips);

		return dialogView;
	}
}
