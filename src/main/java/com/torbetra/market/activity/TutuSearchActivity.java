/*
 * Hosts the search screen: one edit box drives three fragments in a shared container. While the
 * box is blank it shows search history, while the user types it shows live suggestions, and once a
 * search runs it shows results. The text watcher picks history or suggestions on every edit, while
 * performSearch and search switch to results, record the word in history and refresh the history
 * list. The suppressSuggest flag links the two paths, so the text that search() writes into the
 * box does not flip the screen back to suggestions. initData must create all three fragments
 * before showFragment or the watcher can run, since both read the fragments' titles.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.db.SearchHistoryManager;
import com.torbetra.app.ui.search.SearchMainFragment;
import com.torbetra.app.ui.search.SearchRelevanceFragment;
import com.torbetra.app.ui.search.SearchResultFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class TutuSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String EXTRA_SEARCH_KEY = "extra_search_key";

    private BaseFragment suggestFragment;

    private BaseFragment resultFragment;

    private BaseFragment historyFragment;

    private EditText searchEdit;

    private View cancelButton;

    private View backButton;

    /**
     * Search word passed in by launch(); when it is non-blank it becomes the edit box hint and the
     * fallback query for an empty search.
     */
    private String searchKey;

    /**
     * Set by search() just before it writes the keyword into the box. The next non-blank text
     * change sees it, skips the suggestion fragment and clears it, so it covers a single
     * programmatic edit.
     */
    private boolean suppressSuggest = false;


    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the box itself rather than s. Blank or whitespace-only text hides and disables
            // the clear button and returns to the history fragment.
            if (StringUtils.isBlank(searchEdit.getText().toString())) {
                //清空
                cancelButton.setVisibility(View.INVISIBLE);
                cancelButton.setClickable(false);
                showFragment(historyFragment.getTitle());


            } else {
                //显示关联
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setClickable(true);
                if (!suppressSuggest) {
                    showFragment(suggestFragment.getTitle());
                    ((SearchRelevanceFragment) suggestFragment).setKeyword(searchEdit.getText().toString());
                } else {
                    // Reached only while the flag is true, so this sets it back to false, and the
                    // user's next edit shows suggestions again.
                    suppressSuggest = suppressSuggest ? false : true;
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getContainerId() {
        return R.id.tutu_search_public_frame;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_search_root_layout;
    }

    @Override
    protected void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.onAppStart();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cancelButton = findViewById(R.id.tutu_search_nav_cancel);
        cancelButton.setOnClickListener(this);

        // The box starts empty, so the clear button starts hidden and unclickable, matching the
        // watcher's blank state.
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setClickable(false);

        searchEdit = (EditText) findViewById(R.id.tutu_search_widget_edit);
        // Turns the keyboard's action key into a search key, which the editor listener below maps
        // to performSearch.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        backButton = findViewById(R.id.tutu_search_nav_back);
        backButton.setOnClickListener(this);

        searchKey = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        if (!StringUtils.isBlank(searchKey)) {
            searchEdit.setHint(searchKey);
        }

        historyFragment = SearchMainFragment.createInstance();
        suggestFragment = SearchRelevanceFragment.createInstance();
        resultFragment = SearchResultFragment.createInstance();


        //默认打开搜索历史界面
        showFragment(historyFragment.getTitle());

        // Attached only after the fragments exist, because every change calls showFragment, which
        // reads their titles.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        hideKeyboard(searchEdit.getWindowToken());
                        performSearch();
                        handle = true;
                        break;
                    default:
                        break;
                }
                // Returning false for any other action leaves it to the editor's default handling.
                return handle;
            }
        });

    }


    private void performSearch() {
        // Logs an analytics event before any check, so empty attempts are counted too.
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_34");
        String searchWord = searchEdit.getText().toString();
        if (StringUtils.isBlank(searchWord)) {
            // An empty box falls back to the hint. With hint "abc" and no typed text, the query
            // becomes "abc"; with no hint the user only gets a toast.
            if (searchEdit.getHint() == null) {
                ToastUtils.getInstance().show(getBaseContext(), R.string.search_key_empty_hint);
            } else {
                searchWord = searchEdit.getHint().toString();
            }
        }
        // A hint that is itself blank leaves searchWord blank, and nothing further happens.
        if (!StringUtils.isBlank(searchWord)) {
            search(searchWord);
        }
    }


    /**
     * Blank input only shows a toast. Otherwise the keyword fills the box with the cursor at its
     * end, the results fragment gets the keyword, and the word is saved to history, whose list is
     * then refreshed.
     */
    public void search(String kw) {
        hideKeyboard(searchEdit.getWindowToken());
        if (StringUtils.isBlank(kw)) {
            ToastUtils.getInstance().show(getApplicationContext(), R.string.search_key_empty_hint);
        } else {
            // Must come before setText, whose watcher callback would otherwise bring the
            // suggestion fragment back in place of the results.
            suppressSuggest = true;
            searchEdit.setText(kw);
            if (suggestFragment != null) {
                ((SearchRelevanceFragment) suggestFragment).showResults();
            }

            Editable editable = searchEdit.getText();
            Selection.setSelection(editable, editable.length());

            // Results are shown after setText, so this is the last fragment switch made.
            showFragment(resultFragment.getTitle());
            ((SearchResultFragment) resultFragment).setKeyword(kw);

            //添加历史
            SearchHistoryManager.getInstance(getApplicationContext()).addSearchWord(kw);
            if (historyFragment != null) {
                ((SearchMainFragment) historyFragment).refreshHistory();
            }

        }
    }


    public static void launch(Activity activity, String searchWord) {
        Intent tutuSearch = new Intent(activity, TutuSearchActivity.class);
        tutuSearch.putExtra(EXTRA_SEARCH_KEY, searchWord);
        activity.startActivity(tutuSearch);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }



    /**
     * Matches the tag against each fragment's title and hands the match, along with the currently
     * visible fragment, to addOrShowFragment. A tag that matches none is ignored. Calls are
     * serialized on the activity instance.
     */
    synchronized void showFragment(String tag) {
        if (tag.equals(historyFragment.getTitle())) {
            addOrShowFragment(getVisibleFragment(), historyFragment, false, 0, 0, 0, 0);
        } else if (tag.equals(suggestFragment.getTitle())) {
            addOrShowFragment(getVisibleFragment(), suggestFragment, false, 0, 0, 0, 0);
        } else if (tag.equals(resultFragment.getTitle())) {
            addOrShowFragment(getVisibleFragment(), resultFragment, false, 0, 0, 0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide, so leaving mirrors the entry animation used by launch().
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_search_nav_back) {
            finish();
        } else if (v.getId() == R.id.tutu_search_nav_cancel) {
            // Clearing the text triggers the watcher's blank branch, which hides this button and
            // returns to history.
            searchEdit.setText("");
        }
    }


}
