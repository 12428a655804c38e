/*
 * Represents one suggested search keyword as a list row; bindViewHolder sets only the keyword
 * text, and nothing else is stored or shown.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class SearchRelevanceItem implements ListItem {

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_search_relevance_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_search_relevance_item_keyword, getKeyword());
    }
}
