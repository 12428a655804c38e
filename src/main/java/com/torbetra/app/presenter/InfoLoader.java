/*
 * Requests a score award for a user and an item. InfoCallback reads the response's "info" text and
 * reports it to the ProgressView, or reports an error message if the request failed.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.mvp.view.ProgressView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class InfoLoader extends BaseRequest<String> {

	@Override
	public void load(CompositeDisposable tag,
			BaseCallback callback, String... args) {
		// The arguments are the username and the id. With fewer than two, the callback gets
		// app_error and no request is sent.
		if (args.length < 2) {
			callback.onError(R.string.app_error);
			return;
		}
		String username = args[0];
		String id = args[1];
		TutuApi.getInstance().requestAwardScore(username, id, tag, callback);
	}

	public BaseCallback createCallback(ProgressView view) {
		return new InfoCallback(view);
	}

	class InfoCallback extends BaseCallback {

		private WeakReference<ProgressView> view;

		public InfoCallback(ProgressView view) {
			this.view = new WeakReference<ProgressView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (String) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseInfo(root);
		}

		/**
		 * A null root gives null and a missing "info" field gives "". Either one leads deliver
		 * into its error branch.
		 */
		public String parseInfo(JSONObject root) {
			// 获取数据
			return root != null ? root.optString("info") : null;
		}

		protected void deliver(int status, String data,
				String tip, int code) {
			ProgressView view = this.view.get();
			if (view != null) {
				// hideProgress runs on every delivery before the outcome.
				view.hideProgress();
				// Only status 1 with non-empty info counts as success, and that info text is
				// passed to showProgressError. Every other outcome passes a message to
				// showMessage.
				if (status == 1 && !StringUtils.isEmpty(data)) {
					view.showProgressError(data);
				} else {
					if (code != -1) {
						view.showMessage(view.getContext().getString(code));
					} else {
						// 显示错误
						view.showMessage(tip);
					}
				}
			}
		}
	}
}
