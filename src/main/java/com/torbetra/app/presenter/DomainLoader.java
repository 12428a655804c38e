/*
 * Asks the server for the domain that matches the caller's IP, ignoring any arguments.
 * DomainCallback extracts the "domain" field and either shows it on the FeedbackView or shows an
 * error there.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.mvp.view.FeedbackView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class DomainLoader extends BaseRequest<String> {

	@Override
	public void load(CompositeDisposable tag,
			BaseCallback callback, String... args) {
		// The string arguments are not used, so there is nothing to validate.
		TutuApi.getInstance().requestDomainByIp(tag, callback);
	}

	public BaseCallback<String> createCallback(FeedbackView view) {
		return new DomainCallback(view);
	}

	private class DomainCallback extends BaseCallback {

		private WeakReference<FeedbackView> view;

		public DomainCallback(FeedbackView view) {
			this.view = new WeakReference<FeedbackView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (String) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseDomain(root);
		}

		/**
		 * A null root gives null, and a missing field gives "". deliver treats both as a failure.
		 */
		public String parseDomain(JSONObject jObject) {
			if (jObject != null) {
				return jObject.optString("domain");
			}
			return null;
		}

		protected void deliver(int status, String data,
				String tip, int code) {
			FeedbackView view = this.view.get();
			if (view != null) {
				view.hideFeedbackProgress();
				// Success needs status 1 and a non-empty domain.
				if (status == 1 && !StringUtils.isEmpty(data)) {
					view.showFeedbackMessage(data);
				} else {
					// A code other than -1 is resolved as a string resource. A code of -1 falls
					// back to the server's tip.
					if (code != -1) {
						view.showFeedbackError(view.getContext().getString(code));
					} else {
						// 显示错误
						view.showFeedbackError(tip);
					}
				}
			}
		}
	}
}
