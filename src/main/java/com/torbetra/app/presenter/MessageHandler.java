package com.torbetra.app.presenter;

import com.welvelor.app.frame.R;
import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.mvp.view.TaskView;
import com.torbetra.app.common.bean.NotifyDetailItem;
import com.torbetra.app.common.bean.NotifyItem;
import com.torbetra.app.common.bean.SpecialInfo;
import com.torbetra.app.model.ItemList;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.market.notify.PushManager;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through messages of one source (forum, app or system), 20 per page. Each response also
 * refreshes the unread counters in PushManager.
 */
public class MessageHandler extends BaseRequest {

  /**
   * One counter is shared by all three sources, so switching source without a "0" reset continues
   * from the current number.
   */
  private int page = 0;
  public static final String FORUM_SOURCE = "forum";
  public static final String APP_SOURCE = "app";
  public static final String SYSTEM_SOURCE = "system";

  /**
   * Here callback is the CompositeDisposable and call is the BaseCallback. params[0] is the source, and a
   * params[1] of "0" resets paging to 1.
   */
  @Override public void request(CompositeDisposable callback, BaseCallback call, String... params) {
    if (params.length >= 1) {
      // Advances before sending, so the first request goes from 0 to 1.
      page++;
      String type = params[0];
      if (StringUtils.isEqual(params[1], "0")) {
        page = 1;
      }
      page = Math.max(1, page);
      // An unrecognised source sends nothing, and page stays advanced.
      if (StringUtils.isEqual(type, FORUM_SOURCE)) {
        requestForum(callback, call, params);
      } else if (StringUtils.isEqual(type, APP_SOURCE)) {
        requestApp(callback, call, params);
      } else if (StringUtils.isEqual(type, SYSTEM_SOURCE)) {
        requestSystem(callback, call, params);
      }
    } else {
      call.onError(R.string.app_error);
    }
  }

  /**
   * The source string is fixed by each method, not taken from params.
   */
  private void requestForum(CompositeDisposable callback, BaseCallback call, String... params) {
    TutuApi.getInstance().requestMessageList(page, 20, FORUM_SOURCE, callback, call);
  }

  private void requestApp(CompositeDisposable callback, BaseCallback call, String... params) {
    TutuApi.getInstance().requestMessageList(page, 20, APP_SOURCE, callback, call);
  }

  private void requestSystem(CompositeDisposable callback, BaseCallback call, String... params) {
    TutuApi.getInstance().requestMessageList(page, 20, SYSTEM_SOURCE, callback, call);
  }

  public BaseCallback createCallback(TaskView view) {
    return new MessageCallback(view);
  }

  class MessageCallback extends BaseCallback {

    private WeakReference<TaskView> viewRef;

    public MessageCallback(TaskView view) {
      super();
      this.viewRef = new WeakReference<>(view);
    }

    @Override protected void handleResult(int result, Object data, String msg, int rid) {
      deliver(result, (ItemList) data, msg, rid);
    }

    public ItemList parseMessages(JSONObject array) {

      ItemList itemList = null;
      if (array != null) {
        itemList = new ItemList();
        // Defaults to current page 1 when the field is absent.
        itemList.setPageIndex(array.optInt("currentPage", 1));
        JSONArray item_array = array.optJSONArray("messageList");
        // The counters are set whenever the body is non-null, even without a messageList. Missing
        // counts become 0.
        PushManager.getInstance().setAppNum(array.optInt("appNum", 0));
        PushManager.getInstance().setForumNum(array.optInt("forumNum", 0));
        PushManager.getInstance().setSysNum(array.optInt("sysNum", 0));
        PushManager.getInstance().setTotalNum(array.optInt("totalNum", 0));
        if (item_array != null) {
          for (int i = 0; i < item_array.length(); i++) {
            JSONObject object1 = item_array.optJSONObject(i);
            // Each item's own source picks its parser: app uses NotifyItem, forum uses
            // NotifyDetailItem, and anything else, including an empty source, uses
            // SpecialInfo.fromJson2. Null results are skipped.
            String msg_source = object1.optString("message_source");
            NotifyItem notify = null;
            if (StringUtils.isEqual(msg_source, APP_SOURCE)) {
              //app
              notify = NotifyItem.fromJson(object1);
            } else if (StringUtils.isEqual(msg_source, FORUM_SOURCE)) {
              //forum
              notify = NotifyDetailItem.parseDetailJson(object1);
            } else {
              notify = SpecialInfo.fromJson2(object1);
            }
            if (notify != null) {
              itemList.addItem(notify);
            }
          }
        }
      }
      return itemList;
    }

    @Override public Object parse(JSONObject json) {
      return parseMessages(json);
    }

    protected void deliver(int result, ItemList itemList, String msg, int rid) {
      TaskView taskView = viewRef.get();
      if (taskView != null) {
        taskView.hideTaskProgress();
        if (result == 1 && itemList != null) {
          taskView.showTasks(itemList);
        } else {
          // On failure page steps back, never below 1, so the next request repeats the failed
          // page.
          page -= 1;
          page = Math.max(1, page);
          if (rid != -1) {
            taskView.showTaskError(taskView.getContext().getString(rid));
          } else {
            taskView.showTaskError(msg);
          }
        }
      }
    }
  }
}
