/*
 * Sends a topic's comment requests and shows their results. load reads the request kind from the
 * first argument (list, write, reply or support) and passes the remaining positional strings to
 * the matching TutuApi request, along with the disposable tag and the callback. loadComments and
 * CommentPageCallback.deliver share the commentPage counter: loading moves it forward or resets
 * it, and a failed delivery moves it back. Each inner callback holds its SettingsView weakly,
 * turns the response JSON into a model, and routes the model or the error text to a view method.
 * The inner classes are not static, so they are created through the create*Callback factories on a
 * loader instance.
 */
package com.torbetra.app.presenter;

import com.welvelor.android.log.Logger;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 专题评论
 * 
 */
public class CommentLoader extends BaseRequest<HomePageData> {

	public static final String LIST_TYPE = "special_comment_list";

	public static final String WRITE_TYPE = "special_comment_write";

	public static final String REPLY_TYPE = "special_comment_reply";

	public static final String SUPPORT_TYPE = "special_comment_support";

	/**
	 * Last comment page requested. It starts at 0, so the first list load asks for page 1.
	 */
	private int commentPage;

	@Override
	public void load(CompositeDisposable tag, BaseCallback callback, String... args) {
		// An empty argument array is reported through the callback as app_error instead of failing
		// on args[0].
		if (args.length < 1) {
			callback.onError(R.string.app_error);
			return;
		}
		String loadType = args[0];
		if (StringUtils.isEqual(loadType, LIST_TYPE)) {
			loadComments(tag, callback, args);
		} else if (StringUtils.isEqual(loadType, WRITE_TYPE)) {
			writeComment(tag, callback, args);
		} else if (StringUtils.isEqual(loadType, REPLY_TYPE)) {
			replyComment(tag, callback, args);
		} else if (StringUtils.isEqual(loadType, SUPPORT_TYPE)) {
			// The array is unpacked here: args[1] is the comment id, args[2] the username and
			// args[3] the support value.
			supportComment(args[1], args[2], args[3], tag, callback); //支持
		} else {
			// An unrecognised request kind is reported as app_error, and no request is sent.
			callback.onError(R.string.app_error);
		}
	}

	private void loadComments(CompositeDisposable tag, BaseCallback callback,
			String... args) {
		// The list load expects the kind, a refresh flag and the topic id, so it needs three
		// arguments.
		if (args.length < 3) {
			callback.onError(R.string.app_error);
			return;
		}
		// A flag of "0" resets to page 1, and any other flag asks for the next page. For example,
		// with the counter at 2, flag "1" requests page 3 and flag "0" requests page 1.
		commentPage++;
		if (StringUtils.isEqual(args[1], "0")) {
			commentPage = 1;     //刷新
		}
		commentPage = Math.max(1, commentPage);
		//--------------------------专题评论的列表加载-----------------------------------------------
		String specialId = args[2];
		// Pages are always requested 20 comments at a time.
		TutuApi.getInstance().requestSpecialCommentList(commentPage, 20,
				specialId, tag, callback);
	}

	public void writeComment(CompositeDisposable tag, BaseCallback callback,
			String... args) {
		// The arguments are the kind, topic id, username and content, so four are required.
		if (args.length < 4) {
			callback.onError(R.string.app_error);
			return;
		}
		String specialId = args[1];
		String username = args[2];
		String content = args[3];

		TutuApi.getInstance().requestSaveSpecialCommentAndScore(specialId, username,
				content, tag, callback);
	}

	public void replyComment(CompositeDisposable tag, BaseCallback callback,
			String... args) {
		// The arguments are the kind, username, goodId, userToken, pId, content and
		// quoteCommentId, so seven are required.
		if (args.length < 7) {
			callback.onError(R.string.app_error);
			return;
		}
		String username = args[1];
		String goodId = args[2];
		String userToken = args[3];
		String pId = args[4];
		String content = args[5];
		String quoteCommentId = args[6];
		TutuApi.getInstance().requestSaveSpecialSecondComment(username, goodId, userToken,
				pId, content, quoteCommentId, tag, callback);
	}

	void supportComment(String commentId, String username, String support,
			CompositeDisposable tag, BaseCallback callback) {
		TutuApi.getInstance().requestSaveSpecialCommentSupport(commentId, username,
				support, tag, callback);
	}

	/**
	 * 评论页刷新和加载更多
	 * 
	 */
	public class CommentPageCallback extends BaseCallback {

		/**
		 * A weak reference means a pending request does not keep the view alive. If the view has
		 * been collected, deliver drops the result silently.
		 */
		private WeakReference<SettingsView> view;

		public CommentPageCallback(SettingsView view) {
			this.view = new WeakReference<SettingsView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			// The cast matches the type parseComments returns, so the two must change together.
			// Any other type would throw ClassCastException.
			deliver(status, (CommentState) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseComments(root);
		}

		/**
		 * Builds a CommentState from currentPage, totalPage (stored as the page size), dataCount
		 * and dataList. A null root returns null, which deliver treats as a failure.
		 */
		public CommentState parseComments(JSONObject root) {  //解析评论列表
			CommentState result = null;
			if (root != null) {
				result = new CommentState();
				// 获取数据
				int page = root.optInt("currentPage");
				int pageSize = root.optInt("totalPage");
				result.setPage(page);
				result.setPageSize(pageSize);

				// dataCount is read as text and parsed. optString gives "" for a missing field,
				// and parseInt then throws, so a missing or non-numeric count such as "abc"
				// becomes a total of 0.
				String total = root.optString("dataCount");
				try {
					result.setTotal(Integer.parseInt(total));
				} catch (Exception e) {
					result.setTotal(0);
				}

				// Each array entry fills its own CommentHelper through fillFromJson. A missing
				// dataList leaves the comment list empty.
				JSONArray comments = root.optJSONArray("dataList");
				if (comments != null) {
					for (int i = 0; i < comments.length(); i++) {
						JSONObject o = comments.optJSONObject(i);
						if (comments != null) {
							CommentHelper item = new CommentHelper();
							item.fillFromJson(o);
							result.addComment(item);
						}
					}
				}
			}
			return result;
		}

		protected void deliver(int status, CommentState data, String tip,
				int code) {
			SettingsView view = this.view.get();
			if (view != null) {
				// Success needs both status 1 and a parsed result.
				if (status == 1 && data != null) {
					view.showSettings(data);
				} else {
					// 刷新出错，页码维持原状
					commentPage = Math.max(--commentPage, 1);
					// A code other than -1 is a string resource id resolved through the view's
					// context. A code of -1 means the server's tip is shown instead.
					if (code != -1) {
						view.showSettingsError(view.getContext().getString(code));
					} else {
						// 显示错误
						view.showSettingsError(tip);
					}
				}
			}
		}
	}

	/**
	 * 发送评论
	 *
	 */
	public class WriteCallback extends BaseCallback {

		private WeakReference<SettingsView> view;

		public WriteCallback(SettingsView view) {
			this.view = new WeakReference<SettingsView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			// The cast to String matches parseCode's return type.
			deliver(status, (String) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseCode(root);
		}

		/**
		 * Returns the response's "code" field as text, or "" if the field is missing.
		 */
		public String parseCode(JSONObject root) {
			return root.optString("code");
		}

		protected void deliver(int status, String data, String tip, // 发送了该条评论
				int code) {
			SettingsView view = this.view.get();
			if (view != null) {
				// Unlike the list callback, success here depends only on status. The code text is
				// passed to showSettingsHint even when it is empty.
				if (status == 1) {
					// 更新界面
					view.showSettingsHint(data);
				} else {
					if (code != -1) {
						view.showSettingsWarning(view.getContext().getString(code));
					} else {
						// 显示错误
						view.showSettingsWarning(tip);
					}
				}
			}
		}
	}

	/**
	 * 回复评论
	 *
	 */
	class ReplyCallback extends BaseCallback {

		private WeakReference<SettingsView> view;

		public ReplyCallback(SettingsView view) {
			this.view = new WeakReference<SettingsView>(view);
		}

		@Override
		protected void deliver(int status, Object data, String tip, int code) {
			deliver(status, (CommentSupport) data, tip, code);
		}

		@Override
		public Object parse(JSONObject root) {
			return parseReply(root);
		}

		/**
		 * Logs the whole response, then lets CommentSupport.fromJson fill itself from the root
		 * object.
		 */
		public CommentSupport parseReply(JSONObject root) {
			Logger.error(root.toString());
			CommentSupport result = null;
			if (root != null) {
				result = new CommentSupport();
				result.fromJson(root);
			}
			return result;
		}

		protected void deliver(int status, CommentSupport data, String tip,
				int code) {
			SettingsView view = this.view.get();
			if (view != null) {
				// Progress is hidden on every delivery, before the success or error branch runs.
				view.hideSettingsProgress();
				if (status == 1 && data != null) {
					view.showSettingsExtra(data);
				} else {
					if (code != -1) {
						view.showSettingsMessage(view.getContext().getString(code));
					} else {
						// 显示错误
						view.showSettingsMessage(tip);
					}
				}
			}
		}
	}

	/**
	 * The callbacks are inner classes, so they must be created through a loader instance. This is
	 * also how CommentPageCallback reaches the shared page counter.
	 */
	public CommentPageCallback createCallback(SettingsView view) {
		return new CommentPageCallback(view);
	}

	public WriteCallback createWriteCallback(SettingsView view) {
		return new WriteCallback(view);
	}

	/**
	 * The return type is declared as BaseCallback because ReplyCallback is package-private.
	 */
	public BaseCallback createReplyCallback(SettingsView view) {
		return new ReplyCallback(view);
	}
}
