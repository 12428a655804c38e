package com.torbetra.app.presenter2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torbetra.app.common.bean.FeedbackItem;
import com.torbetra.app.model.TitledItemList;
import com.torbetra.app.mvp.view.RankingView;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPresenterTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private boolean sent;
    private TitledItemList list;

    private final RankingView view = new RankingView() {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void hideRankingProgress() {}
        public void showRankingError(String msg) { throw new AssertionError(msg); }
        public void showRanking(TitledItemList rankingList) { list = rankingList; }
        public void showRankingProgress() { sent = true; }
        public void showRankingMessage(String msg) { throw new AssertionError(msg); }
        public void onRankingEmpty() {}
        public void onRankingRetry() {}
    };

    @Test
    public void aSentSuggestionIsListed() {
        FeedbackPresenter presenter = new FeedbackPresenter(view);
        presenter.submitSuggestion("", "", "Dark mode, please");
        store.await(() -> sent);
        presenter.loadFeedbackList(0);
        store.await(() -> list != null);
        assertEquals(1, list.getSubItems().size());
        assertEquals("Dark mode, please", ((FeedbackItem) list.getSubItems().get(0)).getContent());
    }
}
