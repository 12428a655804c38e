/*
 * Handles two search requests. One fetches keyword suggestions for partial input, and the other
 * fetches paged search results. The page counter moves forward or resets in load, and
 * PagedResultCallback moves it back when delivery fails. Both callbacks parse into an
 * EmptyItemList for AppListView: suggestions go to showAppList and results go to showAppMore, each
 * with its own error method.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.log.Logger;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SearchRelevanceItem;
import com.torbetra.app.model.EmptyItemList;
import com.torbetra.app.mvp.view.AppListView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class SearchLoader extends BaseRequest {

	public static final String RELEVANCE_TYPE = "search_relevance";

	public static final String RESULT_TYPE = "search_result";

	/**
	 * Last search page requested. It is 0 before the first result load.
	 */
	private int page;

	public SearchLoader() {
	}

	@Override
	public void load(CompositeDisposable tag, BaseCallback callback, String... args) {
		// Empty arguments report app_error. An unknown type sends nothing and never calls the
		// callback.
		if (args.length < 1) {
			callback.onError(R.string.app_error);
			return;
		}
		String type = args[0];
		if (StringUtils.isEqual(type, RELEVANCE_TYPE)) {
			// args[1] is the partial text to match.
			TutuApi.getInstance().requestMatchSearchWords(args[1], tag,
					callback);
		} else if (StringUtils.isEqual(type, RESULT_TYPE)) {    //搜索
			// args[1] is the refresh flag and args[2] is the keyword. Example: with the counter at
			// 2, flag "1" requests page 3 and flag "0" requests page 1. Each page holds 20
			// results.
			page++;
			if (StringUtils.isEqual(args[1], "0")) {
				page = 1;
			}
			TutuApi.getInstance().requestSearch(args[2], page, 20, tag, callback);
		}
	}

	public BaseCallback createPagedCallback(AppListView view) {
		return new PagedResultCallback(view);
	}

	public BaseCallback createRelevanceCallback(AppListView view) {
		return new RelevanceCallback(view);
	}

	class RelevanceCallback extends BaseCallback {
		private WeakReference<AppListView> view;

		public RelevanceCallback(AppListView view) {
			this.view = new WeakReference<AppListView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (EmptyItemList) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseRelevance(root);
		}

		// 解析加载热词
		public EmptyItemList parseRelevance(JSONObject root) {
			EmptyItemList result = null;
			if (root != null) {
				result = new EmptyItemList();
				Logger.error(root.toString());
				JSONArray codes = root.optJSONArray("dataList");
				if (codes != null) {
					for (int i = 0; i < codes.length(); i++) {
						SearchRelevanceItem item = new SearchRelevanceItem();
						item.setKeyword(codes.optString(i));
						result.addItem(item);
					}
				}
			}
			return result;
		}

		protected void deliver(int status, EmptyItemList data, String tip,
				int code) {
			AppListView view = this.view.get();
			if (view != null) {
				// An empty suggestion list still counts as success, as long as the parse produced
				// an object.
				if (status == 1 && data != null) {//显示应用列表
					view.showAppList(data);
				} else {
					// A code other than -1 is a string resource id. A code of -1 means the tip is
					// shown as it is.
					if (code != -1) {
						view.showAppListError(view.getContext().getString(code));
					} else {
						view.showAppListError(tip);
					}
				}

			}
		}
	}

	class PagedResultCallback extends BaseCallback {
		private WeakReference<AppListView> view;

		public PagedResultCallback(AppListView view) {
			this.view = new WeakReference<AppListView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (EmptyItemList) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parsePage(root);
		}

		public EmptyItemList parsePage(JSONObject root) {  //解析搜索的数据
			EmptyItemList result = null;
			if (root != null) {
				result = new EmptyItemList();
				// The defaults apply when a field is missing: page 1 and a count of 0.
				String currentPage = root.optString("currentPage", "1");
				String dataCount = root.optString("dataCount", "0");
				String totalPage = root.optString("totalPage", "0");
				// Both values are parsed inside one try. If currentPage is bad, neither value is
				// set. If only dataCount is bad, the page index is kept. Example: "2" and "x" set
				// the index to 2 and leave the total unset.
				try {
					result.setPageIndex(Integer.parseInt(currentPage));
					result.setTotal(Integer.parseInt(dataCount));
				} catch (Exception e) {
				}

				JSONArray codes = root.optJSONArray("dataList");
				// Array entries that are not objects are skipped rather than added as empty items.
				if (codes != null && codes.length() > 0) {
					for (int i = 0; i < codes.length(); i++) {
						JSONObject o = codes.optJSONObject(i);
						if (o != null) {
							ListAppBean item = new ListAppBean();
							item.parseJson(o);
							result.addItem(item);
						}
					}
				}
			}
			return result;
		}

		protected void deliver(int status, EmptyItemList data, String tip,
				int code) {
			AppListView view = this.view.get();
			if (view != null) {
				if (status == 1 && data != null) {
					view.showAppMore(data);  //显示搜索的数据
				} else {
					// A failed page rolls the counter back so the next load asks for the same page
					// again, and it never drops below 0. Example: page 3 fails, the counter
					// becomes 2, and the next load requests 3.
					page = Math.max(0, --page);
					// The code is resolved as a string resource unless it is -1, in which case the
					// tip is shown.
					if (code != -1) {
						view.showAppMoreError(view.getContext().getString(code));
					} else {
						view.showAppMoreError(tip);
					}
				}
			}
		}
	}

}
