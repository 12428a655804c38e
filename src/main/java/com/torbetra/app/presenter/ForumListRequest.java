/*
 * Loads three kinds of forum list pages: home, a module, and the current user's own posts. All
 * three share one page counter, and replies are parsed into ListPageState for a HomeView. request
 * bumps or resets the counter, then dispatches on params[1], and each load method passes the
 * counter to TutuApi. There are two callbacks: one reads hot apps plus posts, the other posts plus
 * pinned items. Both step the counter back on failure.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.log.Logger;
import com.welvelor.app.frame.R;
import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.ForumHotStickItem;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.model.ListPageState;
import com.torbetra.app.mvp.view.HomeView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListRequest extends BaseRequest
{
    public static final String MODULE_TYPE = "forum_module";
    public static final String HOME_TYPE = "forum_home";
    public static final String MY_POST_TYPE = "my_post";
    public static final String HOT_APP_TYPE = "hot_app";

    /**
     * One counter serves every list type. Switching type without a reset carries on from the page
     * the previous type reached.
     */
    private int page;

    @Override
    public void request(CompositeDisposable okgo, BaseCallback callback,
                        String... params)
    {
        // params[0] is the reset flag and params[1] the list type. With fewer than two values the
        // callback gets the generic app error.
        if (params.length >= 2)
        {
            // Moves forward on every accepted call, including the hot_app type and unknown types
            // that send nothing. A reset then sets it to 1.
            page++;

            String requestType = params[0];
            if (StringUtils.isEqual(requestType, "0"))
            {
                page = 1;
            }

            String type = params[1];

            // A type that matches none of the constants sends nothing and reports nothing to the
            // callback.
            if (StringUtils.isEqual(type, HOME_TYPE))
            {
                loadHome(okgo, callback);
            }
            else if (StringUtils.isEqual(type, HOT_APP_TYPE))
            {
                // hot_app 不发起请求
            }
            else if (StringUtils.isEqual(type, MODULE_TYPE))
            {
                loadModule(okgo, callback, params);

            }
            else if (StringUtils.isEqual(type, MY_POST_TYPE))
            {
                loadMyPost(okgo, callback);
            }
        }
        else
        {
            callback.onError(R.string.app_error);
        }



    }

    private void loadHome(CompositeDisposable okgo, BaseCallback callback)
    {
        TutuApi.getInstance().requestForumHomePage(page, okgo, callback);
    }

    private void loadModule(CompositeDisposable okgo, BaseCallback callback, String... params)
    {
        // Module loads also read params[2] and params[3], passed after the page to the block home
        // page call.
        TutuApi.getInstance().requestForumBlockHomePage(page, params[2], params[3], okgo, callback);
    }

    /**
     * 获取当前用户自己的贴子
     */
    private void loadMyPost(CompositeDisposable okgo, BaseCallback callback)
    {
        TutuApi.getInstance().requestForumUserPage(page, okgo, callback);
    }

    public BaseCallback createHotAppCallback(HomeView view)
    {
        return new HotAppCallback(view);
    }

    class HotAppCallback extends BaseCallback
    {
        private WeakReference<HomeView> viewRef;

        public HotAppCallback(HomeView view)
        {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Returns null for a null reply. hotapp entries become helper items and postlist entries
         * become list items, and non-object entries are skipped.
         */
        public ListPageState parseHotApp(JSONObject json)
        {
            ListPageState state = null;

            Logger.error(String.valueOf(json));
            if (json != null)
            {
                state = new ListPageState();
                // currentPage is read as text with default "1" and then parsed, so a non-numeric
                // value makes Integer.parseInt throw.
                String p = json.optString("currentPage", "1");
                state.setPage(Integer.parseInt(p));

                JSONArray jsonArray = json.optJSONArray("hotapp");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null)
                        {
                            HotAppForumItemHelper helper = new HotAppForumItemHelper();
                            helper.fillFromJson(obj);
                            state.addHelperItem(helper);
                        }
                    }
                }

                jsonArray = json.optJSONArray("postlist");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null)
                        {
                            ForumPostBean item = new ForumPostBean();
                            item.populate(obj);
                            state.addListItem(item);
                        }
                    }
                }
            }

            return state;
        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code)
        {
            deliverHotApp(resultCode, (ListPageState) result, message, result_error_code);
        }

        protected void deliverHotApp(int resultCode, ListPageState result, String message, int result_error_code)
        {
            HomeView view = viewRef.get();
            if (view != null)
            {
                view.hideHomeProgress();
                // Success needs code 1 and a non-null state.
                if (resultCode == 1 && result != null)
                {
                    view.showHome(result);
                }
                else
                {
                    // The counter steps back, floored at 0, so a retry asks for the same page. A
                    // failed page 4 leaves 3, and the next load sends 4 again.
                    page = page-1;
                    page = Math.max(page, 0);

                    //error message
                    if (result_error_code != -1)
                    {
                        // Reached when the code is not -1; the code is treated as a string
                        // resource id. -1 shows the server message below.
                        view.showHomeError(view.getContext().getString(result_error_code));
                    }
                    else
                    {
                        view.showHomeError(message);
                    }
                }

            }

        }

        @Override
        public Object parseData(JSONObject json)
        {
            return parseHotApp(json);
        }
    }

    public BaseCallback createHomeCallback(HomeView view)
    {
        return new ForumHomeCallback(view);
    }

    class ForumHomeCallback extends BaseCallback
    {
        private WeakReference<HomeView> viewRef;

        public ForumHomeCallback(HomeView view)
        {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Unlike parseHotApp, currentPage is read as a number with default 1. postlist fills the
         * list items and topPostlist the notices, each in array order.
         */
        public ListPageState parseHome(JSONObject json)
        {
            ListPageState state = null;

            Logger.error(String.valueOf(json));
            if (json != null)
            {
                state = new ListPageState();
                int p = json.optInt("currentPage", 1);
                state.setPage(p);

                JSONArray jsonArray = json.optJSONArray("postlist");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null)
                        {
                            ForumPostBean item = new ForumPostBean();
                            item.populate(obj);
                            state.addListItem(item);
                        }
                    }
                }

                jsonArray = json.optJSONArray("topPostlist");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null)
                        {
                            ForumHotStickItem item = new ForumHotStickItem();
                            item.populate(obj);
                            state.addNotice(item);
                        }
                    }
                }
            }

            return state;
        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code)
        {
            deliverHome(resultCode, (ListPageState) result, message, result_error_code);
        }

        protected void deliverHome(int resultCode, ListPageState result, String message, int result_error_code)
        {
            HomeView view = viewRef.get();
            if (view != null)
            {
                view.hideHomeProgress();
                if (resultCode == 1 && result != null)
                {
                    view.showHome(result);
                }
                else
                {
                    // Same rollback as the hot app callback. A failure at page 5 leaves 4. A
                    // failure at page 1 leaves 0, so the next plain load asks for 1 again.
                    page = page-1;
                    page = Math.max(page, 0);

                    //error message
                    if (result_error_code != -1)
                    {
                        // A code other than -1 is a string resource id; -1 shows the server
                        // message.
                        view.showHomeError(view.getContext().getString(result_error_code));
                    }
                    else
                    {
                        view.showHomeError(message);
                    }
                }

            }

        }

        @Override
        public Object parseData(JSONObject json)
        {
            return parseHome(json);
        }
    }
}
