/*
 * A keyword entry screen that shows suggestions while the user types and returns one keyword to
 * the caller under "forum_search_key" with RESULT_OK. The keyword can come from the keyboard's
 * search action, the search button or a tapped suggestion, and each path ends in finishWithKey.
 * The box is pre-filled from "extra_search_key". Pull-to-refresh is off, and each suggestion
 * response replaces the whole list.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.SearchRelevanceItem;
import com.torbetra.app.model.EmptyItemList;
import com.torbetra.app.presenter2.SearchPresenter;
import com.torbetra.app.mvp.view.AppListView;

/**
 * 论坛搜索页面
 */
public class TutuForumSearchActivity extends TutuBaseListActivity implements View.OnClickListener, AppListView {

    private SearchPresenter searchPresenter;
    private EditText searchEditText;
    /**
     * Read from the launch Intent. It may be null when the caller has no keyword yet.
     */
    private String initialKey;
    private View relevanceLayout;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_search_app_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null)
            initialKey = getIntent().getStringExtra("extra_search_key");
        searchPresenter = new SearchPresenter(this);
        searchEditText = (EditText) findViewById(R.id.tutu_forum_search_input);
        relevanceLayout = findViewById(R.id.tutu_forum_search_relevance_layout);
        findViewById(R.id.tutu_forum_search_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_search_widget_search).setOnClickListener(this);
        // State 2 keeps the loading view hidden until a suggestion request starts. The suggestion
        // area stays hidden until there is text.
        setLoadingState(2);
        relevanceLayout.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(searchWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEditText.getWindowToken());
                    listPresenter.clear();
                    finishWithKey(searchEditText.getText().toString());
                    result = true;
                }
                return result;
            }

        });
        // The watcher is attached before this setText, so a pre-filled key fires onTextChanged and
        // loads its suggestions at once.
        if (!StringUtils.isBlank(initialKey)) {
            searchEditText.setText(initialKey);
            searchEditText.setSelection(initialKey.length());
        }
    }

    @Override
    public void initList() {
        recyclerView.setLayoutManager(createLayoutManager());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_search_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_search_widget_search) {
            listPresenter.clear();
            // The text may be empty. The relevance screen treats an empty key as a return to its
            // collections list.
            finishWithKey(searchEditText.getText().toString());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    /**
     * Disables pull-to-refresh.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
        return false;
    }

    public static void launch(Activity context, String initialKey) {
        Intent i = new Intent(context, TutuForumSearchActivity.class);
        i.putExtra("extra_search_key", initialKey);
        // Request code 72 is what the relevance screen's onActivityResult checks.
        context.startActivityForResult(i, 72);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void showLoadingStart() {
        setLoadingState(0);
    }

    @Override
    public void showAppListError(String message) {
        // A failed suggestion load only drops the loading view. No error page is shown.
        setLoadingState(2);
    }

    @Override
    public void onItemClick(View v, BaseViewHolder holder, int position) {
        super.onItemClick(v, holder, position);
        if (holder.getLayoutId() == R.layout.tutu_search_relevance_item_layout) {
            try {
                // Any exception while reading the row, such as a cast or index failure, is
                // swallowed, and the screen stays open.
                if (listPresenter.getItems().size() >= position) {
                    SearchRelevanceItem item = (SearchRelevanceItem) listPresenter.getItems().get(position);
                    finishWithKey(item.getKeyword());
                }
            } catch (Exception ignore) {
            }
        }
    }

    private void finishWithKey(String key) {
        Intent data = new Intent();
        data.putExtra("forum_search_key", key);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showAppList(EmptyItemList data) {
        setLoadingState(2);
        // An empty response leaves the list as the watcher cleared it. A non-empty one replaces
        // it, and load-more is closed because suggestions come as one page.
        if (data.getItems().size() > 0) {
            listPresenter.setItems(data.getItems());
            loadMoreAdapter.finishLoadMore();
        }

    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit clears the list and requests suggestions for the full current text. Empty
            // text hides the suggestion area and sends no request.
            listPresenter.clear();
            if (!StringUtils.isEmpty(searchEditText.getText().toString())) {
                relevanceLayout.setVisibility(View.VISIBLE);
                searchPresenter.loadRelevance(searchEditText.getText().toString());
            } else {
                relevanceLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void showLoadingEnd() {

    }

    @Override
    public void showAppMoreError(String message) {

    }

    @Override
    public void showAppMore(EmptyItemList data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending suggestion request from calling back into this destroyed
        // screen.
        searchPresenter.cancel();
    }
}
