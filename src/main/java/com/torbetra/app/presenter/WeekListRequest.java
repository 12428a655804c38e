/*
 * Loads ranked app and game lists by type and time window, 20 per page, and parses replies into
 * HomePageData for a ListView2. request advances the private counter and calls TutuApi.
 * WeekListCallback parses the reply: this-week and last-week sections reset both the parsed paging
 * fields and the request's counter. It then hands the result to the view, or rolls the counter
 * back on failure.
 */
package com.torbetra.app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.app.frame.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.CarouselAd;
import com.torbetra.app.common.bean.GsTableTitle;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.request.TutuApi;
import com.torbetra.common.net.request.BaseRequest;
import com.torbetra.common.network.base.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekListRequest extends BaseRequest<HomePageData> {

    /**
     * Page last asked for. It is shared with WeekListCallback, which resets it while parsing and
     * steps it back on failure.
     */
    private int page;

    @Override
    public  void request(CompositeDisposable okgo, BaseCallback callback,
                       String... params)
    {
        // Needs the reset flag, list type and time window in params[0] to params[2]. Otherwise the
        // callback gets the generic app error.
        if (params.length >= 3)
        {
            // Advanced before the reset check, so a reset call ends on 1 and a plain call goes
            // from 2 to 3.
            page++;

            String requestType = params[0];
            if (StringUtils.isEqual(requestType, "0"))
            {
                page = 1;
            }
            page = Math.max(1, page);
            String type = params[1];
            String time = params[2];

            // Page size is fixed at 20, and type and time are passed through as text.
            TutuApi.getInstance().requestAppAndGameList(page, 20, type, time, okgo, callback);
        }
        else
        {
            callback.onError(R.string.app_error);
        }

    }
    public WeekListCallback createWeekCallback(ListView2 view)
    {
        return new WeekListCallback(view);
    }

    public class WeekListCallback extends BaseCallback
    {
        private WeakReference<ListView2> viewRef;

        public WeekListCallback(ListView2 view)
        {
            viewRef = new WeakReference<>(view);
        }

        public HomePageData parseWeek(JSONObject json)
        {
            // This local named page shadows the request's counter, which is why the counter is
            // reached below as WeekListRequest.this.page.
            HomePageData page = null;

            if ( json != null)
            {
                page = new HomePageData();
                page.dataCount = json.optInt("dataCount");
                page.currentPage = json.optInt("currentPage");
                page.totalCount = json.optInt("pageSize");
                // items is filled in place. An empty or missing dataList leaves it as HomePageData
                // created it.
                if (json.has("dataList"))
                {
                    JSONArray jsonArray = json.optJSONArray("dataList");
                    if (jsonArray != null)
                    {

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null)
                            {
                                ListAppBean item = new ListAppBean();
                                item.parseJson(obj);
                                page.items.add(item);
                            }
                        }
                    }
                }

                if (json.has("adList"))
                {
                    JSONArray jsonArray = json.optJSONArray("adList");
                    if (jsonArray != null && jsonArray.length() > 0)
                    {
                        page.banners = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i ++)
                        {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null)
                            {
                                CarouselAd item = new CarouselAd();
                                item.fillFromJson(obj);
                                page.banners.add(item);
                            }
                        }
                    }
                }

                // A this-week section marks the reply as a single first page: currentPage 1,
                // dataCount 0, and the request's counter set back to 1, so a following plain load
                // asks for page 2.
                if (json.has("thisWeekDataList"))
                {
                    //this week
                    page.currentPage = 1;
                    page.dataCount = 0;
                    WeekListRequest.this.page = 1;
                    JSONArray jsonArray = json.optJSONArray("thisWeekDataList");
                    if (jsonArray != null)
                    {
                        ListView2 view = viewRef.get();
                        // Without a live view there is no Context for the header text. Parsing
                        // stops here and returns the page without recommendItems and without any
                        // last-week data.
                        if (view == null)
                            return page;

                        page.recommendItems = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null)
                            {
                                ListAppBean item = new ListAppBean();
                                item.parseJson(obj);
                                page.recommendItems.add(item);
                            }
                        }

                        // The title row goes in at index 0 only when at least one entry parsed, so
                        // an empty section gets no title. With 3 apps the list holds 4 rows, title
                        // first.
                        if (page.recommendItems.size() > 0)
                        {
                            GsTableTitle title = new GsTableTitle();
                            page.recommendItems.add(0, title);
                            title.setTitle(view.getContext().getString(com.feng.droid.tutv.R.string.this_week));
                        }

                    }

                }

                // Same reset as the this-week branch, so a reply holding both sections still
                // leaves the counter at 1.
                if (json.has("lastWeekDataList"))
                {
                    //last week
                    WeekListRequest.this.page = 1;
                    page.currentPage = 1;
                    page.dataCount = 0;

                    JSONArray jsonArray = json.optJSONArray("lastWeekDataList");
                    if (jsonArray != null)
                    {
                        ListView2 view = viewRef.get();
                        // As above, a collected view ends parsing before hotItems is built.
                        if (view == null)
                            return page;

                        page.hotItems = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj != null)
                            {
                                ListAppBean item = new ListAppBean();
                                item.parseJson(obj);
                                page.hotItems.add(item);
                            }
                        }

                        // The last-week title is set before insertion and also goes in at index 0
                        // only for a non-empty list.
                        if (page.hotItems.size() > 0)
                        {
                            GsTableTitle title = new GsTableTitle();

                            title.setTitle(view.getContext().getString(com.feng.droid.tutv.R.string.last_week));
                            page.hotItems.add(0, title);

                        }
                    }
                }
            }


            return page;
        }

        @Override
        protected void onResult(int resultCode, Object result, String message,
                         int result_error_code)
        {
            deliverWeek(resultCode, (HomePageData) result, message, result_error_code);
        }

        protected void deliverWeek(int resultCode, HomePageData result, String message, int result_error_code)
        {
            ListView2 view = viewRef.get();
            if (view != null)
            {
                view.hideListProgress();
                // Success needs code 1 and a non-null result.
                if (resultCode == 1 && result != null)
                {
                    view.showListData(result);
                }
                else
                {
                    //recover page
                    page = page-1;
                    // Floor of 1. A failure on page 3 leaves 2, so the next plain load sends 3
                    // again.
                    page = Math.max(page, 1);
                    if (result_error_code != -1)
                    {
                        // A code other than -1 is a string resource id; -1 shows the server
                        // message below.
                        view.showListError(view.getContext().getString(result_error_code));
                    } else
                    {
                        view.showListError(message);

                    }
                }

            }


        }

        @Override
        public Object parseData(JSONObject json)
        {
            return parseWeek(json);
        }
    }


}
