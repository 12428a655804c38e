/*
 * Loads the search home page (MAIN_TYPE) or a game or app range list. One HomeCallback class
 * serves all three. The key object it is built with, compared by identity with the loader's
 * mainKey, gameKey or appKey, decides which JSON lists are parsed and which ItemListView methods
 * get the result or the error. The caller must pair each request type with the key from the
 * matching getter. Hot keywords are parsed whatever the key is.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ItemListView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class SearchHomeLoader extends BaseRequest<HomePageData> {

	public static final String MAIN_TYPE = "search_main";

	public static final String GAME_TYPE = "game";

	public static final String APP_TYPE = "app";

	/**
	 * The keys are plain Objects compared with ==, so only these exact instances select a branch.
	 * Keys from a different loader instance match nothing here.
	 */
	private Object mainKey = new Object();

	private Object gameKey = new Object();

	private Object appKey = new Object();

	public SearchHomeLoader() {

	}

	@Override
	public void load(CompositeDisposable tag, BaseCallback callback, String... args) {
		// A null or empty argument array reports app_error. A type that matches no constant sends
		// no request, so the callback is never called.
		if (args == null || args.length <= 0) {
			callback.onError(R.string.app_error);
		} else {
			String type = args[0];
			if (StringUtils.isEqual(type, MAIN_TYPE)) {  //------------------------搜索界面的加载---------------------------
				TutuApi.getInstance().requestNewSearchPage(tag, callback);
			} else if (StringUtils.isEqual(type, GAME_TYPE)
					|| StringUtils.isEqual(type, APP_TYPE)) {
				// The type string "game" or "app" is sent to the range request unchanged.
				TutuApi.getInstance().requestSearchPageRange(type, tag, callback);
			}
		}
	}

	public Object getMainKey() {
		return mainKey;
	}

	public Object getGameKey() {
		return gameKey;
	}

	public Object getAppKey() {
		return appKey;
	}

	public HomeCallback createCallback(ItemListView view, Object key) {
		return new HomeCallback(view, key);
	}

	public class HomeCallback extends BaseCallback {
		private WeakReference<ItemListView> view;

		/**
		 * If the key matches none of the three, parsing still returns hot-keyword tags but fills
		 * no item list, and deliver shows nothing.
		 */
		private Object key;

		public HomeCallback(ItemListView view, Object key) {
			this.view = new WeakReference<ItemListView>(view);
			this.key = key;
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (HomePageData) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseHome(root);
		}

		// 解析热门搜索的Tag
		public HomePageData parseHome(JSONObject root) {
			HomePageData result = null;
			if (root != null) {
				result = new HomePageData();
				// For game and app, the "recommend_List" array goes into items. The main page puts
				// "recommend_appList" into items and "recommend_gameList" into a newly created
				// forumItems.
				if (key == gameKey || key == appKey) { //下面两个列表
					parseList(root, "recommend_List", result.items);
				} else if (key == mainKey) {   // 搜索界面的分类
					parseList(root, "recommend_appList", result.items);
					result.forumItems = new ArrayList<ListItem>();
					parseList(root, "recommend_gameList", result.forumItems);
				}

				// tags is assigned only when hot_keys is present. Array entries that are not
				// objects are skipped.
				JSONArray hotkeys = root.optJSONArray("hot_keys");
				if (hotkeys != null) {
					result.tags = new ArrayList<String>();
					for (int i = 0; i < hotkeys.length(); i++) {  //解析所有的热词
						JSONObject o = hotkeys.optJSONObject(i);
						if (o != null) {
							String t = o.optString("keyword");
							result.tags.add(t);
						}
					}
				}
			}
			return result;
		}

		/**
		 * Appends a ListAppBean for each object in the named array to the given list. The list
		 * must not be null, which is why forumItems is created just before its call.
		 */
		private void parseList(JSONObject root, String name,
				List<ListItem> items) {
			JSONArray codes = root.optJSONArray(name);
			if (codes != null) {
				for (int i = 0; i < codes.length(); i++) {
					JSONObject o = codes.optJSONObject(i);
					if (o != null) {
						ListAppBean item = new ListAppBean();
						item.parseJson(o);
						items.add(item);
					}
				}
			}
		}

		/**
		 * Sends error text to the view method that belongs to the key. An unmatched key drops the
		 * message.
		 */
		private void dispatch(ItemListView view, String tip) {  //错误信息
			if (key == mainKey) {
				view.showItemError(tip);
			} else if (key == gameKey) {
				view.showItemMessage(tip);
			} else if (key == appKey) {
				view.showItemFailure(tip);
			}
		}

		protected void deliver(int status, HomePageData data, String tip,
				int code) {
			ItemListView view = this.view.get();
			if (view != null) {
				// The main page receives the whole HomePageData. Game items go to showItems and
				// app items go to appendItems.
				if (status == 1 && data != null) {
					if (key == mainKey) {
						view.showItemResult(data);
					} else if (key == gameKey) {
						view.showItems(data.items);
					} else if (key == appKey) {
						view.appendItems(data.items);
					}
				} else {//要么是网络错误，要么是没有数据
					// The code is a string resource id unless it is -1, in which case the server's
					// tip is used.
					if (code != -1) {
						// 显示错误
						dispatch(view, view.getContext().getString(code));
					} else {
						// 显示错误
						dispatch(view, tip);
					}
				}
			}
		}
	}

}
