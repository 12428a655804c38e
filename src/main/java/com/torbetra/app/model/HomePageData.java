/*
 * Plain holder with public fields for a home page: banners, a topic card, special info, tags,
 * apps, several item lists and paging counts. Only items starts as an empty list; every other list
 * and object stays null until a caller assigns it.
 */
package com.torbetra.app.model;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.torbetra.app.common.bean.CardInfo;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageData {

    public List<PagerItem> banners;
    public CardInfo topicInfo;
    public SpecialInfoHelper specialInfo;

    public List<String> tags;
    public List<ListAppBean> apps;
    public List<ListItem> recommendItems;
    public List<ListItem> forumItems;
    public List<ListItem>hotItems;
    public List<ListItem> items = new ArrayList<>();

    public int dataCount;
    public int currentPage;
    public int totalCount;
}
