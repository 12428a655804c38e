/*
 * Fetches a list of code/name entries and shows them as banners. request ignores its arguments and
 * asks TutuApi for the list; the response handler turns the JSON "dataList" array into CodeName
 * objects and passes them to a BannerView held only through a weak reference. A result arriving
 * after the view is gone is dropped.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.CodeName;
import com.torbetra.app.mvp.view.BannerView;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanListRequest extends BaseRequest<List<CodeName>> {

	@Override
	public void request(CompositeDisposable callback, BaseCallback handler, String... args) {
		TutuApi.getInstance().requestOverseaRankList(callback, handler);
	}
	
	public BeanListResponseHandler createResponseHandler(BannerView view) {
		return new BeanListResponseHandler(view);
	}
	
	public class BeanListResponseHandler extends BaseCallback<List<CodeName>> {
	
		private WeakReference<BannerView> viewRef;
	
		public BeanListResponseHandler(BannerView view) {
			viewRef = new WeakReference<BannerView>(view);
		}
	
		@Override
		public List<CodeName> parseResponse(JSONObject response) {
			List<CodeName> wrappedData = new ArrayList<CodeName>();
			// A missing or non-array "dataList" gives an empty list rather than null, and
			// non-object entries are skipped.
			JSONArray list = response.optJSONArray("dataList");
    		if (list != null) {
    			for (int i = 0; i < list.length(); i++) {
    				JSONObject json = list.optJSONObject(i);
    				if (json != null) {
    					CodeName info = new CodeName();
    					info.populateFromJson(json);
    					wrappedData.add(info);
    				}
    			}
    		}
			return wrappedData;
		}
	
		@Override
		protected void onResult(int type, List<CodeName> data, String message, int errorCode) {
			// The weak reference lets the view be collected while the request is running; if it
			// has been, nothing is shown.
			BannerView view = viewRef.get();
			if(view != null){
				view.hideBanners();
				// An empty list is handled as an error even when the request itself succeeded.
				if(type == 1 && data.size() > 0){
					view.showBanners(data);
				}else{
					// An errorCode other than -1 is a string resource id and is resolved through
					// the view's context; -1 means the server message is shown as is.
					if(errorCode != -1){
						view.showBannerError(view.getContext().getString(errorCode));
					}else{
						view.showBannerError(message);
					}
				}
			}
		}
	}

}
