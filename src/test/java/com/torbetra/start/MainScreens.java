/*
 * Launches the app from its launcher entry and follows the start it forwards to TutuMainActivity.
 * It then clicks each bottom-bar tab in turn. For each tab it waits for a shown, non-empty
 * RecyclerView, draws the decor view into a bitmap saved as a PNG, and prints every visible text.
 * shownList and collect walk the view tree recursively. StoreServerRule supplies the data the
 * lists load.
 */
package com.torbetra.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.market.activity.TutuAppLoginActivity;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.testing.StoreServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the store server, launches the launcher activity, opens each
 * main tab, writes target/screens/tab-N.png and prints the texts the tab shows. Not a CI test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreens {

    @Rule
    public StoreServerRule server = new StoreServerRule();

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(TutuAppLoginActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Reuses the intent the login screen started, so the main screen gets the same extras. If
        // nothing was started, this is null.
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class, forwarded).setup().get();
        int[] tabs = {R.id.main_bottom_bar_home, R.id.main_bottom_bar_game, R.id.main_bottom_bar_soft,
                R.id.main_bottom_bar_ranking, R.id.main_bottom_bar_forum};
        // The path is relative to the working directory. The result of mkdirs is ignored, so a
        // folder that cannot be made only shows up when the PNG is written.
        new File("target/screens").mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            final View content = main.findViewById(R.id.tutu_main_fragment_content);
            // A tab that shows no list within await's 60 s is reported and still captured, instead
            // of ending the run.
            try {
                server.await(() -> shownList(content));
            } catch (AssertionError e) {
                System.out.println("tab " + i + ": no list shown");
            }
            View root = main.getWindow().getDecorView();
            // Sized from the laid-out decor view; a zero width or height here makes createBitmap
            // throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // File names count from 1, so i = 0 writes tab-1.png.
            File png = new File("target/screens/tab-" + (i + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println(png + ": " + String.join(" | ", texts));
        }
    }

    private static boolean shownList(View view) {
        // Only a shown RecyclerView that already has laid-out child views counts. An empty list
        // keeps the wait going.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shownList(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        // Skips views hidden by themselves or by an ancestor, and views with no on-screen area.
        // Their subtrees are skipped with them.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are dropped. The walk is depth-first, with the parent before its
            // children, and that is the printed order.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
