package com.torbetra.app.presenter2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.testing.StoreServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryPresenter2Test {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private final List<HomePageData> pages = new ArrayList<>();

    private final ListView2 view = new ListView2() {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showLoadingStart() {}
        public void hideListProgress() {}
        public void showListData(HomePageData data) { pages.add(data); }
        public void showListError(String message) { throw new AssertionError(message); }
        public void showListMessage(String message) { throw new AssertionError(message); }
    };

    @Test
    public void theHomeListPagesOnFromPageOne() {
        CategoryPresenter2 presenter = new CategoryPresenter2(view);
        presenter.loadCategory("home_list", 0);
        store.await(() -> pages.size() == 1);
        presenter.loadCategory("home_list", 2);
        store.await(() -> pages.size() == 2);

        assertEquals(1, pages.get(0).pageSize);
        assertEquals(20, pages.get(0).items.size());
        assertEquals(28, pages.get(0).pageNumber);
        assertEquals(2, pages.get(1).pageSize);
        assertEquals(8, pages.get(1).items.size());
    }
}
