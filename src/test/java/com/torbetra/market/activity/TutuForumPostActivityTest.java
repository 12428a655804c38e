/*
 * Exercises the forum post editor: title validation, publishing with a linked app and a picture,
 * removing pictures, and the confirmation shown on leaving. Screens the editor opens for a result
 * are answered with Robolectric's receiveResult, keyed by the intent popped from
 * getNextStartedActivityForResult. The gallery never runs, while the app pick drives the real
 * relevance and search screens. A published post is confirmed by opening the plate list afresh and
 * finding its title there, so the check goes through the store rather than through the editor.
 */
package com.torbetra.market.activity;

import static com.torbetra.market.activity.ForumTestSupport.row;
import static com.torbetra.market.activity.ForumTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.testing.StoreServerRule;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutuForumPostActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * The plate index extra chooses the board; the publish test opens index 0 and later looks for
     * the post under the key "plate_game".
     */
    private TutuForumPostActivity openEditor(int plate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuForumPostActivity.class).putExtra("extra_plate_index", plate);
        return Robolectric.buildActivity(TutuForumPostActivity.class, intent).setup().get();
    }

    @Test
    public void anEmptyTitleIsRefused() {
        TutuForumPostActivity editor = openEditor(0);
        ((EditText) editor.findViewById(R.id.tutu_forum_post_content_input)).setText("No title here");
        editor.findViewById(R.id.tutu_forum_post_widget_submit).performClick();

        assertEquals("Please write a title", ShadowToast.getTextOfLatestToast());
        // No sign-in is done for this test; a missing title alone brings the toast, and the editor
        // must stay open.
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void aPostWithALinkedAppAndAPictureAppearsInItsPlate() throws Exception {
        SignIn.as(store, "mira", "mira1234");
        TutuForumPostActivity editor = openEditor(0);
        ((EditText) editor.findViewById(R.id.tutu_forum_post_title_input)).setText("Night race");
        ((EditText) editor.findViewById(R.id.tutu_forum_post_content_input)).setText("Lights on the whole track");

        editor.findViewById(R.id.tutu_forum_post_widget_relevance_app).performClick();
        // The popped intent both builds the relevance screen inside pickApp and identifies, in
        // receiveResult, which request the result answers.
        Intent relevance = shadowOf(editor).getNextStartedActivityForResult().intent;
        Intent linked = pickApp(relevance, "Sky");
        shadowOf(editor).receiveResult(relevance, Activity.RESULT_OK, linked);
        assertEquals("Sky Racer", ((android.widget.TextView) editor.findViewById(R.id.tutu_forum_post_relevance_app_name)).getText().toString());

        File picture = new File(editor.getCacheDir(), "track.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 8x8 PNG is written so the file URI handed back below points to an image that
            // can be decoded and uploaded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.tutu_forum_post_widget_select_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        View images = editor.findViewById(R.id.tutu_forum_post_content_image_recyclerView);
        // Submitting waits until the upload row's progress view exists and is no longer visible,
        // so the picture's upload has ended before the post is sent.
        store.await(() -> {
            View uploading = images.findViewById(R.id.tutu_forum_post_thread_item_image_progress);
            return uploading != null && uploading.getVisibility() != View.VISIBLE;
        });
        editor.findViewById(R.id.tutu_forum_post_widget_submit).performClick();
        store.await(editor::isFinishing);
        assertEquals("Your post is published", ShadowToast.getTextOfLatestToast());

        // A fresh plate list for "plate_game" must show the title, which proves the post was
        // stored and not only that the editor closed.
        Intent plate = new Intent(editor, TutuForumPlateListActivity.class).putExtra("extra_plate_key", "plate_game");
        View list = Robolectric.buildActivity(TutuForumPlateListActivity.class, plate).setup().get().findViewById(R.id.tutu_main_pull_list);
        store.await(() -> text(list, "Night race") != null);
    }

    @Test
    public void picturesAreRemovedInTheOrderTapped() throws Exception {
        TutuForumPostActivity editor = openEditor(0);
        View images = editor.findViewById(R.id.tutu_forum_post_content_image_recyclerView);
        for (int i = 0; i < 2; i++) {
            File picture = new File(editor.getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Widths 4 and 5 give the two files different contents; each pass pops its own
                // for-result intent before delivering its picture.
                Bitmap.createBitmap(4 + i, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            editor.findViewById(R.id.tutu_forum_post_widget_select_image).performClick();
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
        }
        // Both rows must exist before deleting begins. The taps below always hit position 0, and
        // once the first picture is gone the second moves into that slot, so the count goes 2, 1,
        // 0.
        store.await(() -> ((RecyclerView) images).getChildCount() == 2);

        ((RecyclerView) images).getChildAt(0).findViewById(R.id.tutu_forum_post_thread_item_image_delete).performClick();
        store.await(() -> ((RecyclerView) images).getChildCount() == 1);
        ((RecyclerView) images).getChildAt(0).findViewById(R.id.tutu_forum_post_thread_item_image_delete).performClick();
        store.await(() -> ((RecyclerView) images).getChildCount() == 0);
    }

    @Test
    public void leavingAsksOnlyForAWrittenDraft() throws Exception {
        TutuForumPostActivity editor = openEditor(1);
        EditText title = editor.findViewById(R.id.tutu_forum_post_title_input);
        title.setText("Half a thought");
        editor.onBackPressed();
        // A written title makes back show the dialog tagged "logout_tag"; it is dismissed before
        // the draft is cleared.
        DialogFragment ask = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("logout_tag");
        assertTrue(text(ask.getDialog().getWindow().getDecorView(), "Leave this page?") != null);
        ask.dismiss();

        title.setText("");
        // The app is built straight from JSON and returned under "extra_app", skipping the
        // relevance screen, because only the link's presence matters here.
        JSONObject app = new JSONObject().put("entity_id", "2001").put("app_name", "Snap Edit").put("average_score", "4.5");
        editor.findViewById(R.id.tutu_forum_post_widget_relevance_app).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_app", ListAppBean.fromJson(app)));
        editor.findViewById(R.id.tutu_forum_post_relevance_app_delete).performClick();
        // With the title cleared and the linked app removed, nothing is written, so back finishes
        // at once without asking.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /** Picks the first app found for the word, through the relevance screen and its search box. */
    private Intent pickApp(Intent relevanceIntent, String word) {
        TutuForumPostRelevanceActivity relevance = Robolectric.buildActivity(TutuForumPostRelevanceActivity.class, relevanceIntent).setup().get();
        relevance.findViewById(R.id.tutu_forum_post_relevance_search).performClick();
        Intent searchIntent = shadowOf(relevance).getNextStartedActivityForResult().intent;
        TutuForumSearchActivity search = Robolectric.buildActivity(TutuForumSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.tutu_forum_search_input)).setText(word);
        search.findViewById(R.id.tutu_forum_search_widget_search).performClick();
        // The search screen's result code and intent are delivered to the relevance screen by hand
        // with receiveResult, matched by searchIntent.
        shadowOf(relevance).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        View list = relevance.findViewById(R.id.tutu_main_pull_list);
        store.await(() -> text(list, "Sky Racer") != null);
        row(list, "Sky Racer").performClick();
        // Tapping the row ends the relevance screen with the picked app; its result intent is what
        // the caller passes back to the editor.
        return shadowOf(relevance).getResultIntent();
    }
}
