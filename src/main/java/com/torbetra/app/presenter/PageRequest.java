/*
 * Requests one page of official comment replies at a time and shows them in a SearchResultView.
 * pageIndex is shared between the request and its non-static inner handler: each request moves it
 * forward, a "0" first argument resets it to 1, and a failed result steps it back. The handler
 * maps the paged JSON into PagedEntries with one OfficialReplyItem per object in "dataList".
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.OfficialReplyItem;
import com.torbetra.app.model.PagedEntries;
import com.torbetra.app.mvp.view.SearchResultView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageRequest extends BaseRequest {

	/**
	 * Starts at 0, so the first paging request without a reset still asks for page 1.
	 */
	private int pageIndex;
	
	@Override
	public void request(CompositeDisposable callback, BaseCallback handler, String... args) {
		// Expected arguments are a reset flag ("0" means start over) and a key; with fewer, the
		// handler gets a generic error and pageIndex is left untouched.
		if(args.length >= 2){
			pageIndex++;
			if (StringUtils.isEqual(args[0], "0")) {
				pageIndex = 1;
			}
			String key = args[1];
			loadPage(key, callback, handler);
		}else{
			handler.onError(R.string.app_error);
		}
	}

	void loadPage(String key, CompositeDisposable callback, BaseCallback handler) {
		// Pages are always 20 entries long.
		TutuApi.getInstance().requestOfficialCommentReplies(key, pageIndex,20, callback, handler);
	}

	public BaseCallback<PagedEntries> createResponseHandler(SearchResultView view) {
		return new PageResponseHandler(view);
	}

	private class PageResponseHandler extends BaseCallback<PagedEntries> {
		private WeakReference<SearchResultView> viewRef;
	
		public PageResponseHandler(SearchResultView view) {
			viewRef = new WeakReference<SearchResultView>(view);
		}
	
		@Override
		public PagedEntries parseResponse(JSONObject response) {
			PagedEntries result = null;
			if (response != null) {
				result = new PagedEntries();
				
				// The fields are filled as read: "currentPage" into start, "dataCount" into total
				// and "totalPage" into limit.
				result.setStart(response.optInt("currentPage"));
				result.setTotal(response.optInt("dataCount"));
				result.setLimit(response.optInt("totalPage"));
				
				JSONArray list = response.optJSONArray("dataList");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject json = list.optJSONObject(i);
						if (json != null) {
							OfficialReplyItem info = new OfficialReplyItem();
							info.populateFromJson(json);
							result.addEntry(info);
						}
					}
				}
				
			}
			return result;
		}
	
		@Override
		protected void onResult(int type, PagedEntries data, String message, int errorCode) {
			SearchResultView view = viewRef.get();
			if(view !=  null){
				view.hideSearchProgress();
				if(type == 1 && data != null){
					view.showSearchResults(data);
				}else{
					// Stepping back after a failure means the next request asks for the same page
					// again; for example, a failed page 3 leaves 2, and the next request
					// increments it back to 3. It never drops below 1.
					pageIndex--;
					pageIndex = Math.max(pageIndex,1);
					if(errorCode != -1){
						view.showSearchError(view.getContext().getString(errorCode));
					}else{
						view.showSearchError(message);
					}
				}
			}
		}
	}
}
