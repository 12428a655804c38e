/*
 * Shows the wallpapers passed in the intent in a swipeable pager, starting at the given index, and
 * saves the current one as a PNG. The file is named with the lowercased digest of the wallpaper's
 * file path inside AppConfig.WALLPAPER_DIR. The page listener rebuilds the same name to check
 * whether that wallpaper was already saved and hides the download button if so. currentPosition is
 * shared between the page listener, which updates it, and onClick, which uses it to pick the
 * wallpaper to save.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.codec.Digest;
import com.welvelor.android.common.AppConfig;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.ui.banner.RollPagerAdapter;
import com.torbetra.app.ui.dialog.DialogManager;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TutuWallpaperDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String EXTRA_WALLPAPER_DATA_LIST = "extra_wallpaper_dataList";
    public static final String EXTRA_WALLPAPER_POSITION = "extra_wallpaper_position";

    private RollPagerAdapter<WallpaperItemHelper> wallpaperAdapter;
    private ArrayList<WallpaperItemHelper> wallpapers;
    private ViewPager viewPager;
    private TextView downloadButton;
    private DialogManager fragmentHelper;
    private int currentPosition;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_wallpaper_detial_layout;
    }

    @Override
    protected void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() == null) {
            ToastUtils.getInstance().show(getBaseContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            fragmentHelper = new DialogManager(getSupportFragmentManager());
            final int position = getIntent().getIntExtra(EXTRA_WALLPAPER_POSITION, 0);
            wallpapers = getIntent().getParcelableArrayListExtra(EXTRA_WALLPAPER_DATA_LIST);
            // A missing or empty list, or a position at or past its end, closes the activity with
            // an error toast; a negative position is clamped to 0 below.
            if (wallpapers == null || wallpapers.size() == 0 || position >= wallpapers.size()) {
                ToastUtils.getInstance().show(getBaseContext(), com.welvelor.app.frame.R.string.app_error);
                finish();
            } else {
                // The save directory is created up front, before any download writes into it.
                FileUtils.makeDirs(AppConfig.WALLPAPER_DIR);
                viewPager = (ViewPager) findViewById(R.id.tutu_wallpaper_detail_viewpager);
                downloadButton = (TextView) findViewById(R.id.tutu_wallpaper_detail_get);
                downloadButton.setOnClickListener(this);
                wallpaperAdapter = new RollPagerAdapter<>();
                // Item clicks from the pager come back to onClick, where the image id closes the
                // screen.
                wallpaperAdapter.setOnItemClickListener(this);
                viewPager.setAdapter(wallpaperAdapter);
                wallpaperAdapter.addItems(wallpapers);
                currentPosition = Math.max(position, 0);
                // Stays hidden until the page listener checks whether the current wallpaper was
                // already saved.
                downloadButton.setVisibility(View.GONE);
                viewPager.setCurrentItem(currentPosition, false);
                viewPager.addOnPageChangeListener(new PageChangeListener());
            }
        }
    }

    public static void start(Activity activity, int position, List<WallpaperItemHelper> wallpapers) {
        final Intent intent = new Intent(activity, TutuWallpaperDetailActivity.class);
        intent.putExtra(EXTRA_WALLPAPER_POSITION, position);
        // The cast requires callers to pass an ArrayList; any other List implementation fails here
        // with a ClassCastException.
        intent.putParcelableArrayListExtra(EXTRA_WALLPAPER_DATA_LIST, (ArrayList) wallpapers);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_wallpaper_detail_item_image) {
            finish();
        } else if (v.getId() == R.id.tutu_wallpaper_detail_get) {
            WallpaperItemHelper helper = wallpaperAdapter.getItem(currentPosition);
            if (helper != null) {
                // The loading dialog is dismissed in both Glide callbacks, on success and on
                // failure.
                fragmentHelper.showLoadingDialog(null, false);
                String key = Digest.digest((helper.getFilepath())).toLowerCase();
                final String tempFile = AppConfig.WALLPAPER_DIR + key + ".png";
                Glide.with(getApplicationContext()).asBitmap().load(helper.getFilepath()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        fragmentHelper.dismissLoadingDialog();
                        // A successful save hides the button because the file now exists; a failed
                        // save shows it again so the user can retry.
                        downloadButton.setVisibility(FileUtils.save(tempFile, bitmap) ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        fragmentHelper.dismissLoadingDialog();
                        ToastUtils.getInstance().show(getApplicationContext(), R.string.wallpaper_download_failed);
                    }
                });
            } else {
                ToastUtils.getInstance().show(getApplicationContext(), R.string.wallpaper_download_failed);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.scale_out);
        System.gc();
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // The pager reports the index of the leftmost visible page, so currentPosition, and
            // with it the download target, follows the page in view during a swipe.
            currentPosition = i;
            WallpaperItemHelper helper = wallpaperAdapter.getItem(i);
            if (helper != null) {
                String key = Digest.digest((helper.getFilepath())).toLowerCase();
                String tempFile = AppConfig.WALLPAPER_DIR + key + ".png";
                downloadButton.setVisibility(FileUtils.exists(tempFile) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

}
