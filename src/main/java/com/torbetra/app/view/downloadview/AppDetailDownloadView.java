/*
 * Draws a progress-bar button for one app, with a label that shows the app's install and download
 * state; the part of the label over the filled bar is drawn in white. The app is bound by setting
 * the view's tag to a ListAppBean, which also installs a click listener. onDownloadTaskEvent then
 * picks a label and a progress value from the app core's install check and the download
 * controller's task for the app's URL. The view subscribes to the default EventBus only while
 * attached to a window, so events reach it only then, and refresh re-runs the same check on
 * demand.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.market.event.PackageEvent;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.download.DownloadItem;
import com.torbetra.market.download.DownloadTaskInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载进度显示控件
 */

public class AppDetailDownloadView extends ProgressBar {

    /**
     * Used as the text size when the attribute is absent; getDimension returns this default
     * unchanged, so it is in pixels.
     */
    private static final float DEFAULT_TEXT_SIZE = 10;
    /**
     * Pixel width of the filled part of the bar, recomputed on every draw from the current
     * progress.
     */
    private float progressWidth;
    private int textColor;
    private float textSize;
    /**
     * SRC_IN mode, set on the paint only while the fill rectangle is drawn onto the offscreen
     * bitmap.
     */
    private PorterDuffXfermode xfermode;
    private Paint paint;
    /**
     * Label drawn in the bar; each set...State method replaces it and invalidates the view.
     */
    private String buttonText;
    private Rect textBounds;

    public AppDetailDownloadView(Context context) {
        this(context, null);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read through obtainAttributes so a subclass can supply the array; a null
        // array leaves textColor and textSize at 0.
        TypedArray typedArray = obtainAttributes(context, attrs, R.styleable.AppDetailDownloadView);
        if (typedArray != null) {
            try {
                textColor = typedArray.getColor(R.styleable.AppDetailDownloadView_app_detail_download_hit_text_color, Color.GREEN);
                textSize = typedArray.getDimension(R.styleable.AppDetailDownloadView_app_detail_download_hit_text_size,
                        DEFAULT_TEXT_SIZE);
            } finally {
                // Recycled in finally so the array is released even if reading an attribute
                // throws.
                typedArray.recycle();
            }
        }

        initPaint();
    }

    protected TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    /**
     * Must run after textColor and textSize are read, because the paint copies them. It ends with
     * updateState, which shows the get label while no ListAppBean tag is set.
     */
    public void initPaint() {
        textBounds = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setXfermode(null);

        paint.setTextAlign(Paint.Align.LEFT);
        Typeface type = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(type);

        buttonText = getStringRes(R.string.download_button_status_get);
        updateState();
    }

    private String getStringRes(int res) {
        return getResources().getString(res);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Assumes a 0 to 100 range: for a width of 200 and progress 37, 200 * 37 = 7400,
        // integer-divided by 100 gives 74 pixels, so the label left of x = 74 turns white.
        progressWidth = getWidth() * getProgress() / 100;

        paint.getTextBounds(buttonText, 0, buttonText.length(), textBounds);
        // Text bounds are relative to the draw origin, so subtracting their center from the view's
        // center centers the label both ways.
        int textX = getWidth() / 2 - textBounds.centerX();
        int textY = getHeight() / 2 - textBounds.centerY();

        // A new full-size ARGB bitmap is created on each draw to hold the text layer that gets
        // recolored.
        Bitmap bt = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas paintCanvas = new Canvas(bt);
        drawProgress(canvas, textX, textY, buttonText, bt, paintCanvas);
    }

    /**
     * Draws the label in textColor on the real canvas, then draws the same label into the
     * offscreen bitmap. It then fills the rectangle from 0 to progressWidth in white with SRC_IN,
     * which keeps only the label pixels under that rectangle and turns them white. Compositing the
     * bitmap over the canvas whitens the label over the filled bar, and the rest keeps textColor.
     */
    private void drawProgress(Canvas canvas, int x, int y, String text, Bitmap bt, Canvas paintCanvas) {

        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        paintCanvas.drawText(text, x, y, paint);
        paint.setXfermode(xfermode);
        paint.setColor(Color.WHITE);
        paintCanvas.drawRect(new RectF(0, 0, progressWidth, getHeight()), paint);
        canvas.drawBitmap(bt, 0, 0, null);
        // Restores plain drawing and the text color so the next draw starts from the same paint
        // state.
        paint.setXfermode(null);
        paint.setColor(textColor);
    }

    private void updateState() {
        Object tag = getTag();
        // Any tag other than a ListAppBean, including none, shows the get label; otherwise the
        // state is rebuilt from scratch with a null item.
        if (tag == null || !(tag instanceof ListAppBean)) {
            setGetState();
        } else {
            onDownloadTaskEvent((DownloadItem) null);
        }
    }

    public void refresh() {
        updateState();
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Only binds the click listener; the label is not recomputed here but through refresh or
        // an incoming event.
        if (tag != null && tag instanceof ListAppBean) {
            ListAppBean app = (ListAppBean) tag;
            setOnClickListener(new DetailClickListener(getContext(), TutuApplication.getInstance().getAppCore(), app));
        }
    }

    private void setGetState() {
        // Filling the bar to its maximum makes the whole label white in onDraw.
        setProgress(getMax());
        buttonText = getStringRes(R.string.download_button_status_get);
        invalidate();
    }

    private void setOpenState() {
        setProgress(getMax());

        buttonText = getStringRes(R.string.download_button_status_open);
        invalidate();
    }

    private void setUpdateState() {
        setProgress(getMax());
        buttonText = getStringRes(R.string.download_button_status_update);
        invalidate();
    }

    /**
     * Unlike the get, open, update, install and unzip states, this and the other in-progress
     * labels keep the current progress, so the partial fill stays visible.
     */
    private void setWaitState() {
        buttonText = getStringRes(R.string.download_button_status_wait);
        invalidate();
    }

    private void setResumeState() {
        buttonText = getStringRes(R.string.download_button_status_resume);
        invalidate();
    }

    private void setLoadingState() {
        buttonText = getStringRes(R.string.download_button_status_loading);
        invalidate();
    }

    private void setPauseState() {
        buttonText = getStringRes(R.string.download_button_status_pause);
        invalidate();
    }

    private void setInstallState() {
        setProgress(getMax());

        buttonText = getStringRes(R.string.download_button_status_install);
        invalidate();
    }

    private void setUnzipState() {
        setProgress(getMax());

        buttonText = getStringRes(R.string.download_button_status_unzip);
        invalidate();
    }

    private void setUnzippingState() {
        buttonText = getStringRes(R.string.download_button_status_unzipping);
        invalidate();
    }

    private void setRetryState() {
        buttonText = getStringRes(R.string.download_button_status_retry);
        invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event) {
        // Events without a package name are ignored; the others trigger a full recheck only when
        // they name the bound app's package.
        if (StringUtils.isEmpty(event.getPackageName())) {
            return;
        }
        Object tag = getTag();
        if (tag != null && tag instanceof ListAppBean) {
            ListAppBean app = (ListAppBean) tag;
            if (StringUtils.isEqual(event.getPackageName(), app.getPackageName())) {
                onDownloadTaskEvent((DownloadItem) null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadItem item) {
        Object tag = getTag();
        if (tag != null && tag instanceof ListAppBean) {
            ListAppBean app = (ListAppBean) tag;
            String url = app.getDownloadUrl();
            // 1: installed, can be opened; 2: an update is available
            int appState = TutuApplication.getInstance().getAppCore().checkApp(app.getPackageName(),
                    app.getOfficialSignatureMd5(), app.getAppSignatureMd5(), app.getVersionCode());
            if (appState == 1) {
                setOpenState();
            } else {
                // A task is looked up only when the app is not already openable; without a task
                // the label falls back to update or get, depending on the check result.
                DownloadTaskInfo task = DownloadController.getInstance().findTask(url);
                if (task == null) {
                    setProgress(0);
                    if (appState == 2) {
                        setUpdateState();
                    } else {
                        setGetState();
                    }
                } else {
                    // A null item, passed from refresh or a package event, is rebuilt from the
                    // stored task's status, so every path goes through the same type checks below.
                    if (item == null) {
                        item = new DownloadItem(task.getStatus(), task.getDownloadUrl(), task, false);
                    }
                    // Events for other URLs leave the view unchanged; the payload is cast to a
                    // String URL for the comparison.
                    if (StringUtils.isEqual(url, (String) item.getPayload())) {
                        // A queued task shows the wait label before the item type is looked at.
                        if (DownloadController.getInstance().hasWaitingTask(url)) {///排队
                            setWaitState();
                        } else if (item.getType() == 6) {
                            // Progress is the downloaded fraction as a percentage: 512 of 2048
                            // bytes gives 0.25 * 100 = 25.
                            int progress = (int) ((((float) item.getTask().getProgress()) / item.getTask().getFileLength()) * 100);
                            setProgress(progress);
                            setResumeState();//暂停恢复
                        } else if (item.getType() == 2
                                || item.getType() == 3) {
                            setLoadingState();
                        } else if (item.getType() == 4) {
                            int progress = (int) ((((float) item.getTask().getProgress()) / item.getTask().getFileLength()) * 100);
                            setProgress(progress);
                            setPauseState();
                        } else if (item.getType() == 5) {//下载完毕

                            // A finished apk shows the install label; any other file type shows
                            // unzip.
                            if (StringUtils.isEqual(item.getTask().getFileType(), "apk")) {
                                setInstallState();
                            } else {
                                setUnzipState();
                            }
                        } else if (item.getType() == 1) {
                            setWaitState();
                        } else if (item.getType() == 7
                                || item.getType() == 10
                                || item.getType() == 11) {
                            setGetState();
                        } else if (item.getType() == 16) {
                            setRetryState();
                        } else if (item.getType() == 15
                                || item.getType() == 14
                                || item.getType() == 13) {//解压
                            setUnzippingState();
                            // The task's unzip progress is used directly as the bar value.
                            setProgress(task.getUnzipProgress());
                        } else if (item.getType() == 17) {
                            setInstallState();
                        } else {
                            // Any type not matched above falls back to the get label.
                            setGetState();
                        }
                    }
                }
            }
        } else {
            setGetState();
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // API 24 added the animated setProgress overload; older versions jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= 24) {
            super.setProgress(progress, true);
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow ties the subscription to the
        // view being attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private enum DownloadStatus {
        UN_KNOW,
        LOADING,
        WAIT,
        PROGRESS,
        DOWNLOAD,
        INSTALL,
        UN_ZIP,
        OPEN,
        UPDATE,
        PAUSE,
        ERROR,
    }
}
