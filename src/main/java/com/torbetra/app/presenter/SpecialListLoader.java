/*
 * Pages through the list of topics, 20 per request. pageIndex moves forward or resets in load, and
 * SpecialListCallback moves it back when a load fails. The callback turns each dataList entry into
 * a SpecialInfoHelper inside a HomePageData and passes that, or an error message, to the
 * ListView2.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 专题列表
 * 
 */
public class SpecialListLoader extends BaseRequest<SpecialInfoHelper> {

	/**
	 * Last topic-list page requested. It starts at 0.
	 */
	private int pageIndex;
	@Override
	public void load(CompositeDisposable tag, BaseCallback callback, String... args) {
		// With no arguments the refresh flag is missing, so the callback gets app_error and the
		// counter is left unchanged.
		if (args.length < 1) {
			callback.onError(R.string.app_error);
			return;
		}

		// A value of "0" in args[0] resets to page 1, and any other value asks for the next page.
		// Example: with the counter at 4, "1" requests page 5 and "0" requests page 1.
		pageIndex++;
		String loadType = args[0];
		if (StringUtils.isEqual(loadType, "0")) {
			pageIndex = 1;     // 下啦刷新值为0
		}
		// Keeps the requested page at 1 or higher.
		pageIndex = Math.max(1, pageIndex);
		//------------------------------专题列表加载-----------------------------------------------
		TutuApi.getInstance().requestHomeSpecialList(pageIndex, 20, tag, callback);
	}

	public SpecialListCallback createCallback(ListView2 listView) {
		return new SpecialListCallback(listView);
	}
	
	public class SpecialListCallback extends BaseCallback {

		private WeakReference<ListView2> view;

		public SpecialListCallback(ListView2 view) {
			this.view = new WeakReference<ListView2>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (HomePageData) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseList(root);
		}

		// 解析专题列表数据
		public HomePageData parseList(JSONObject root) {
			// Unlike the other parsers here, this always returns an object. A null root gives an
			// empty HomePageData, so success in deliver then depends only on status.
			HomePageData result = new HomePageData();
			if (root != null) {
				int dataCount = root.optInt("dataCount");
				int currentPage = root.optInt("currentPage");
				int totalPage = root.optInt("totalPage");
				result.dataCount = dataCount;
				result.currentPage = currentPage;
				// totalPage is stored in the totalCount field.
				result.totalCount = totalPage; 
				// 获取数据
				JSONArray datas = root.optJSONArray("dataList");
				// Entries that are not objects are skipped.
				if (datas != null && datas.length() > 0) {
					for (int i = 0; i < datas.length(); i++) {
						JSONObject o = datas.optJSONObject(i);
						if (o != null) {
							SpecialInfoHelper item = new SpecialInfoHelper();
							item.parseJson(o); //解析专题列表的每一个Item
							result.items.add(item);
						}
					}
				}
			}
			return result;
		}
		

		protected void deliver(int status, HomePageData data,
				String tip, int code) {
			ListView2 listView = this.view.get();
			if (listView != null) {
				// The list progress is hidden on every delivery, before the success or error
				// branch.
				listView.hideListProgress();
				if (status == 1 && data != null) {
					listView.showListData(data);
				} else { //加载出错
					// A failed load rolls the page back so the next load retries it, and it never
					// goes below 0.
					pageIndex = Math.max(--pageIndex, 0);
					// Example: a failed page 5 sets the counter to 4, so the next load asks for
					// page 5 again. The code is a string resource id unless it is -1, in which
					// case the tip is shown.
					if (code != -1) {
						listView.showListError(listView.getContext().getString(code));
					} else {
						// 显示错误
						listView.showListError(tip);
					}
				}
			}
		}
	}
}
