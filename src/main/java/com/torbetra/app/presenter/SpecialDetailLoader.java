/*
 * Fetches the detail of one topic by the id in args[0]. SpecialDetailCallback parses the topic's
 * info into specialInfo and its apps into items on a HomePageData, then passes the result or an
 * error message to the LoginView.
 */
package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.LoginView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class SpecialDetailLoader extends BaseRequest<HomePageData> {

	@Override
	public void load(CompositeDisposable tag, BaseCallback callback, String... args) {
		// With no arguments there is no topic id, so the callback gets app_error and no request is
		// sent.
		if (args.length < 1) {
			callback.onError(R.string.app_error);
			return;
		}
		String category = args[0];
		// 专题详情加载
		TutuApi.getInstance().requestSpecialDetail(category, tag, callback);
	}

	public SpecialDetailCallback createCallback(LoginView view) {
		return new SpecialDetailCallback(view);
	}

	/**
	 * 专题详情
	 * 
	 */
	public class SpecialDetailCallback extends BaseCallback {

		private WeakReference<LoginView> view;

		public SpecialDetailCallback(LoginView view) {
			this.view = new WeakReference<LoginView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (HomePageData) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseDetail(root);
		}

		// 解析专题的详情
		public HomePageData parseDetail(JSONObject root) {
			HomePageData result = null;
			if (root != null) {
				result = new HomePageData();

				// A missing special_info object leaves specialInfo unset. The app list is still
				// parsed on its own.
				JSONObject info = root.optJSONObject("special_info");
				if (info != null) {
					SpecialInfoHelper detail = new SpecialInfoHelper();
					detail.parseJson(info);
					result.specialInfo = detail;   //解析专题详情
				}

				JSONArray datas = root.optJSONArray("dataList");
				if (datas != null) {
					for (int i = 0; i < datas.length(); i++) {
						// Entries that are not objects are skipped. Each remaining entry becomes a
						// ListAppBean through its own parseJson.
						JSONObject o = datas.optJSONObject(i);
						if (o != null) {
							ListAppBean item = new ListAppBean();
							item.parseJson(o);
							result.items.add(item);//解析app实体类
						}
					}
				}
			}
			return result;
		}

		protected void deliver(int status, HomePageData data, String tip,
				int code) {
			LoginView view = this.view.get();
			if (view != null) {
				// showLoginProgress is called on every delivery, before the success or error
				// branch.
				view.showLoginProgress();
				// A null root makes parseDetail return null, so that case goes down the error path
				// even when status is 1.
				if (status == 1 && data != null) {
					view.showLoginResult(data);
				} else {
					// A code other than -1 is a string resource id. A code of -1 means the
					// server's tip is used.
					if (code != -1) {
						view.showLoginError(view.getContext().getString(code));
					} else {
						// 显示错误
						view.showLoginError(tip);
					}
				}
			}
		}
	}
}
