/*
 * Tests video playback against the store server using Robolectric's media player shadow. Before
 * each test, every data source is reported as a 30-second clip, and every player created is
 * recorded, so tests can read each player's state and source in creation order. discovery hosts
 * the Discovery list fragment and waits for its four videos. feed opens the full-screen feed from
 * the first video and lets it settle. The tests cover the mobile-data dialog, swiping to the next
 * video, liking with and without login, and the landscape app-detail player resuming from a saved
 * position.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.app.ui.video.VideoPlayController;
import com.torbetra.app.ui.fragment.list.DiscoveryListFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.testing.StoreServerRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TutuVideoActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * Filled in creation order by the create listener. players and mediaPlayers share indices, so
     * index 0 is the first player a test made, and the last index is the newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<MediaPlayer> mediaPlayers = new ArrayList<>();

    @Before
    public void everyVideoPlays() {
        // MediaInfo(30000, 0) gives every source a 30000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            mediaPlayers.add(player);
            players.add(shadow);
        });
    }

    /** The Home tab's Discovery page, once it lists the backend's videos. */
    private AppCompatActivity discovery() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DiscoveryListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.tutu_main_pull_list);
        // Reads the title of each row through the rows helper of TutuListAppActivityTest, and
        // waits until there are exactly four.
        store.await(() -> TutuListAppActivityTest.rows(list, R.id.tutu_app_find_item_video_title).size() == 4);
        assertEquals(List.of("Photo Grid in 30 s", "Empire Builder tour", "Sky Racer trailer", "Shadow Ninja gameplay"),
                TutuListAppActivityTest.rows(list, R.id.tutu_app_find_item_video_title));
        return host;
    }

    /** The feed opened from the first video of the Discovery page, once its first video has settled. */
    private ActivityController<TutuVideoActivity> feed() {
        AppCompatActivity host = discovery();
        RecyclerView list = host.findViewById(R.id.tutu_main_pull_list);
        // The full-screen button of the first row starts the feed activity.
        list.getChildAt(0).findViewById(R.id.tutu_media_controller_full_screen).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<TutuVideoActivity> feed = Robolectric.buildActivity(TutuVideoActivity.class, intent).setup();
        // 600 ms of looper time lets the feed's posted work run before the tests touch its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return feed;
    }

    @Test
    public void anOpenedVideoPlaysItsUrlOnceMobileDataIsAccepted() {
        TutuVideoActivity feed = feed().get();
        // Accepting the mobile-data dialog is what lets the first video start playing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tutu_video_play_dialog_nav_sure).performClick();
        RecyclerView videos = feed.findViewById(R.id.tutu_video_list);
        store.await(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED
                && videos.getAdapter().getItemCount() == 4);
        // The first player must be given the server's video_3 file as its data source.
        assertEquals(DataSource.toDataSource(store.server().baseUrl() + "/files/video_3.mp4"), players.get(0).getDataSource());
        assertEquals(View.GONE, videos.getChildAt(0).findViewById(R.id.cover_stop_play).getVisibility());
        // The row's title reads on the feed's black background.
        assertEquals(Color.WHITE, ((TextView) videos.getChildAt(0).findViewById(R.id.tutu_app_find_item_video_title)).getCurrentTextColor());
        videos.getChildAt(0).findViewById(R.id.tutu_video_list_item_app_info_layout).performClick();
        // Tapping the row's app info starts a screen whose extra_app_id is "2011".
        assertEquals("2011", shadowOf(feed).getNextStartedActivity().getStringExtra("extra_app_id"));

        // A swipe up centres the next video: it plays, and the first stops.
        videos.fling(0, 4000);
        store.await(() -> players.size() > 1 && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        // The expected URL is read from the adapter's second item, so it always matches whatever
        // the feed placed there.
        String next = ((VideoHelper) ((VideoPlayController) videos.getAdapter()).getItems().get(1)).getUrl();
        assertEquals(DataSource.toDataSource(next), players.get(players.size() - 1).getDataSource());
        assertTrue(players.get(0).getState() != ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void aVideoLeftAndReopenedUnderTheMobileDataDialogPlaysOnceAccepted() {
        ActivityController<TutuVideoActivity> feed = feed();
        // The user leaves the app with the dialog up and comes back to it.
        feed.pause().stop().restart().start().resume();
        // After the round trip and two seconds of looper time, no player may exist while the
        // dialog is still unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(players.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tutu_video_play_dialog_nav_sure).performClick();
        store.await(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void likeAsksForLoginThenTogglesTheCount() {
        TutuVideoActivity feed = feed().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tutu_video_play_dialog_nav_cancel).performClick();
        View like = ((RecyclerView) feed.findViewById(R.id.tutu_video_list)).getChildAt(0).findViewById(R.id.tutu_media_controller_like_view);
        TextView count = like.findViewById(R.id.tutu_video_like_count);
        // Removes the current account, so the first tap finds nobody logged in and opens the login
        // screen.
        AccountManager.getInstance().removeAccountsById(AccountManager.getInstance().getCurrentUserId());
        like.performClick();
        assertEquals(TutuUserActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        SignIn.as(store, "mira", "mira1234");
        like.performClick();
        // After signing in, each tap toggles the count: 1 after the first tap, back to 0 after the
        // second.
        assertEquals("1", count.getText().toString());
        like.performClick();
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void theFullScreenAppVideoTurnsLandscapeAndGoesOnFromTheDetailsPosition() {
        String url = store.server().baseUrl() + "/files/video_1.mp4";
        VideoHelper video = new VideoHelper();
        video.setUrl(url);
        // With vertical set to "0", the player must request landscape orientation.
        video.setVertical("0");
        // 4000 is the position in milliseconds that the player must resume from, checked through
        // getCurrentPosition at the end.
        video.setLastUpdate(4000);
        TutuAppDetailVideoActivity player = Robolectric.buildActivity(TutuAppDetailVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuAppDetailVideoActivity.class).putExtra("extra_video_bean", video)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals("You are not on Wi-Fi. Play the video anyway?",
                ((TextView) player.findViewById(R.id.tutu_app_detail_video_play_error_info)).getText().toString());

        // The error button accepts playing on mobile data, and only then is a player created and
        // started.
        player.findViewById(R.id.tutu_app_detail_video_play_error_button).performClick();
        store.await(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
        assertTrue(mediaPlayers.get(0).getCurrentPosition() >= 4000);
    }
}
