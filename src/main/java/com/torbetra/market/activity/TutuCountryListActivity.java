/*
 * Lists countries for the user to pick one, then returns the pick to the caller through setResult.
 * AccountPresenter2 loads the data and answers through the AccountView callbacks. showAccount
 * sorts the list, shows it and records section positions; the search box filters the kept full
 * list, and the side bar jumps to the first row whose countryNum starts with the touched letter.
 * Paging and pull-to-refresh are both turned off, so the list changes only on load and on search.
 */
package com.torbetra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.common.bean.CountryHelper;
import com.torbetra.app.core.CountryFlagComparator;
import com.torbetra.app.presenter2.AccountPresenter2;
import com.torbetra.app.mvp.view.AccountView;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家的界面
 */
public class TutuCountryListActivity extends TutuBaseListActivity implements View.OnClickListener, RecyclerAdapter.OnItemViewClickListener, AccountView {

    private TextView hintView;
    private SideBar sideBar;
    private EditText searchInput;
    private LinearLayoutManager layoutManager;
    /**
     * Full list kept from showAccount as the base for every filter; until it arrives,
     * filterCountries does nothing.
     */
    private List<CountryFlagBean> allCountries;
    private AccountPresenter2 countryLoader;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_country_list_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        countryLoader = new AccountPresenter2(this);
        findViewById(R.id.tutu_select_country_widget_back).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.tutu_select_country_search_input);
        sideBar = (SideBar) findViewById(R.id.tutu_select_country_side_bar);
        hintView = (TextView) findViewById(R.id.tutu_select_country_side_bar_hint);
        hintView.setVisibility(View.GONE);
        sideBar.setTextView(hintView);
        // Load-more is shut off because the whole list arrives in one response.
        loadMoreAdapter.finishLoadMore();
        setLoadingState(2);
        countryLoader.loadOrders();
        listPresenter.setOnItemViewClickListener((RecyclerAdapter.OnItemViewClickListener) this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter is passed as its char code; -1 means no row starts with it,
                // so the list does not scroll.
                int position = findPositionForLetter(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        addSearchWatcher();
    }

    private void addSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCountries(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void initList() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is never allowed on this screen.
        return false;
    }

    @Override
    public void onItemClick(View itemView, BaseViewHolder viewHolder, int position) {
        super.onItemClick(itemView, viewHolder, position);
    }

    public static void launchForResult(Fragment context) {
        // The result goes back to the given fragment under request code 73, with the chosen
        // country in the "country" extra.
        context.startActivityForResult(new Intent(context.getActivity(), TutuCountryListActivity.class), 73);
        context.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_select_country_widget_back) {
            finish();
        }
    }

    @Override
    public void showAccountProgress() {
        setLoadingState(2);
    }

    @Override
    public void hideAccountProgress() {
        setLoadingState(0);
        // The side bar is hidden here and on error; only showAccount makes it visible, so letters
        // appear only over loaded data.
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void showAccountError(String msg) {
        ToastUtils.getInstance().show(getContext(), msg);
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void showAccount(UserAccountHolder data) {
        sideBar.setVisibility(View.VISIBLE);
        // allCountries and data.countryFlags are the same list object, so the in-place sort below
        // also orders the search base.
        allCountries = data.countryFlags;
        Collections.sort(data.countryFlags, new CountryFlagComparator());
        listPresenter.setItems((List) data.countryFlags);
        // Runs after setItems, because findPositionForLetter scans the adapter's data. Each item
        // records the index of the first item with its letter.
        for (int i = 0; i < data.countryFlags.size(); i++) {
            data.countryFlags.get(i).setSectionIndex(i);
            data.countryFlags.get(i).setFirstPosition(findPositionForLetter(data.countryFlags.get(i).getLetterIndex()));
        }
    }

    /**
     * 根据国家名称过滤
     */
    private void filterCountries(String filterStr) {
        // Typing before the load finishes is ignored.
        if (allCountries == null) return;
        List<CountryFlagBean> filterDateList = new ArrayList<CountryFlagBean>();
        if (StringUtils.isEmpty(filterStr)) {
            // An empty filter shows the full list itself, which the sort below orders in place
            // again.
            filterDateList = allCountries;
        } else {
            filterDateList.clear();
            for (CountryFlagBean sortModel : allCountries) {
                String name = sortModel.getCountryName();
                // Name matches are case-sensitive substring matches. countryNum is lowercased and
                // tested for a prefix against both the typed text and its lowercase form, so
                // typing "Ch" keeps any name containing "Ch" and any countryNum starting with
                // "ch".
                if (name.indexOf(filterStr.toString()) != -1 || name.startsWith(filterStr.toString()) || sortModel.getCountryNum().toLowerCase().startsWith(filterStr.toString()) || sortModel.getCountryNum().toLowerCase().startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, new CountryFlagComparator());
        listPresenter.setItems((List) filterDateList);
        loadMoreAdapter.notifyDataSetChanged();
        // Returns to the top because the old scroll position may be past the end of the filtered
        // list.
        layoutManager.scrollToPosition(0);
    }

    /**
     * 获取首字母第一次出现的位置，没有则返回 -1
     */
    public int findPositionForLetter(int section) {
        for (int i = 0; i < listPresenter.getItems().size(); i++) {
            // Compares the uppercased first character of countryNum with the given char code. Rows
            // are scanned in order, so the first match wins: for rows starting with a, a, b, the
            // letter 'B' returns 2. The scan runs over the current, possibly filtered, items.
            String sortStr = ((CountryHelper) listPresenter.getItems().get(i)).getCountryNum().substring(0, 1);
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemViewClick(View itemView) {
        if (itemView.getId() == R.id.tutu_country_item_click_view) {//国家
            CountryHelper countryFlag = (CountryHelper) itemView.getTag();
            Intent result = new Intent();
            // The tagged country goes back under "country" with RESULT_OK, and the screen closes
            // right away.
            result.putExtra("country", countryFlag);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countryLoader.destroy();
    }

}
