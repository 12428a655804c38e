/*
 * Shows a four-image welcome pager whose entry button appears only on the last page. Tapping that
 * button is the only way out, because the back key is ignored. Opening the screen stores 0 under
 * "show_welcome". Every finish() plays a fade-out and then sends an implicit broadcast with the
 * "com.torbetra.ad.OPEN_AD_EXTRA" action.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.db.SystemShared;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.WelcomeItem;
import com.torbetra.app.ui.banner.RollPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TutuWelcomeActivity extends BaseActivity implements View.OnClickListener {

    private RollPagerAdapter<WelcomeItem> pagerAdapter;

    private ViewPager pager;
    private Button entryButton;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_welcome_layout;
    }

    @Override
    public void initData(Bundle bundle) {

        entryButton = (Button) findViewById(R.id.tutu_app_welcome_entry_button);
        pager = (ViewPager) findViewById(R.id.tutu_app_welcome_page_layout);
        // Hidden until onPageSelected reports the last page, so the first page opens without the
        // button.
        entryButton.setVisibility(View.GONE);
        entryButton.setOnClickListener(this);

        setupPages();

        // Written as soon as the screen opens, so the value is stored even if the user never
        // reaches the last page.
        SystemShared.saveValue(getApplicationContext(), "show_welcome", 0);
    }


    private void setupPages() {
        List<WelcomeItem> items = new ArrayList<>();

        items.add(new WelcomeItem(R.mipmap.tutu_welcome_pager01));
        items.add(new WelcomeItem(R.mipmap.tutu_welcome_pager02));
        items.add(new WelcomeItem(R.mipmap.tutu_welcome_pager03));
        items.add(new WelcomeItem(R.mipmap.tutu_welcome_pager04));

        pagerAdapter = new RollPagerAdapter<>();
        pagerAdapter.addItems(items);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Index 3 is the fourth and last of the pages added above; adding or removing a page
            // means changing this number too.
            @Override
            public void onPageSelected(int position) {
                // the entry button is only shown on the last page
                entryButton.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tutu_app_welcome_entry_button) {
            finish();
        }
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TutuWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    @Override
    public void finish() {

        // overridePendingTransition has to follow super.finish() to replace the exit animation;
        // the broadcast then goes out on every finish, not only when the button is tapped.
        super.finish();
        overridePendingTransition(0, R.anim.alpha_scale_out);

        Intent intent = new Intent();
        intent.setAction("com.torbetra.ad.OPEN_AD_EXTRA");
        sendBroadcast(intent);
    }

    /**
     * Left empty, so the back key does nothing and the entry button is the only exit.
     */
    @Override
    public void onBackPressed() {

    }
}
