/*
 * Draws a single download-state button that moves between a full-width rounded box showing a text
 * label and a circle showing a progress arc and an icon. The state comes from the DownloadTaskInfo
 * stored as the view's tag. onSizeChanged and refreshLayout look up the live task in
 * DownloadController, and EventBus delivers DownloadItem events to onDownloadEvent on the main
 * thread; onDownloadEvent maps the item's type to one of the show* methods. Each show* method
 * either sets the geometry fields radius, inset, offsetY and bgColor directly or hands start and
 * end values to ButtonAnimator, whose listener callbacks write those same fields, and onDraw only
 * reads them. Bus events arrive only between onAttachedToWindow and onDetachedFromWindow.
 */
package com.torbetra.app.view.downloadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.download.DownloadItem;
import com.torbetra.market.download.DownloadTaskInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadTaskButton extends View implements ButtonAnimationListener {

    /**
     * UN_KNOW is the state before any task has been mapped. PROGRESS is the only state drawn with
     * the arc and icon, and it and UN_KNOW are the only states drawn without a text label.
     */
    private enum ButtonState {
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD, INSTALL, UN_ZIP, OPEN, UPDATE, PAUSE, ERROR
    }

    /**
     * The arc sweep is measured against progressMax. It starts at 90, so a PROGRESS state reached
     * before any setProgress call shows a 324-degree arc with the default maximum of 100.
     */
    private int progress = 90;
    private static final int DEFAULT_DURATION_MS = 2000;
    private static final float DEFAULT_STROKE_WIDTH = 4;
    private static final float DEFAULT_ICON_SIZE = 20;
    private static final float DEFAULT_TEXT_SIZE = 10;
    private static final float DEFAULT_RADIUS = 4;
    private static final float DEFAULT_BUTTON_SIZE = 40;
    private static final int DEFAULT_ANIM_DURATION = 300;

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Paint progressPaint;

    /**
     * radius, inset, offsetY and bgColor are the live geometry that drawBackground reads.
     * onSizeChanged, the show* methods and the animator callbacks are the code that writes them.
     */
    private float radius;
    /**
     * collapsedRadius comes from attributes. fullRadius, circleOffset and maxInset are derived
     * from the view size in onSizeChanged and serve as end points for the animations.
     */
    private float collapsedRadius;
    private float fullRadius;
    private float buttonSize;
    private float circleOffset;
    private float strokeWidth;
    private float textSize;
    private float iconSize;
    private float offsetY;

    private int inset;
    private int width;
    private int height;
    private int maxInset;
    private int progressMax;
    private int progressColor;
    private int textColor;
    private int bgColor;
    private int finishColor;
    private int animDuration;

    private ButtonState state;
    private ButtonAnimator animator;

    private Bitmap icon;

    /**
     * The other two constructors chain here, so init runs once per instance.
     */
    public DownloadTaskButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DownloadTaskButton(final Context context) {
        this(context, null);
    }

    public DownloadTaskButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before initPaints, because the paints copy the stroke width and
     * colours from the fields it fills. The animator gets this view as its listener, so its
     * callbacks write the geometry fields.
     */
    private void init(final Context context, final AttributeSet attrs) {

        state = ButtonState.UN_KNOW;

        readAttributes(context, attrs);
        initPaints();
        // The bitmap is decoded once at construction and reused on every drawIcon call.
        icon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_unpacking);
        animator = new ButtonAnimator();
        animator.setListener(this);
        animator.setDuration((long) animDuration);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // obtainAttributes is protected, so a subclass can supply the TypedArray. If it returns
        // null, every attribute field keeps its Java default of 0, including animDuration and
        // progressMax.
        final TypedArray attributes = obtainAttributes(context, attrs, R.styleable.DownloadButton);

        if (attributes == null) {
            return;
        }

        // The numeric indices are positions in the DownloadButton styleable. Each getter falls
        // back to the value beside it when the attribute is absent.
        try {
            strokeWidth = attributes.getDimension(8, DEFAULT_STROKE_WIDTH);
            collapsedRadius = attributes.getDimension(7, DEFAULT_RADIUS);
            buttonSize = attributes.getDimension(4, DEFAULT_BUTTON_SIZE);
            progressColor = attributes.getColor(6, Color.GREEN);
            textColor = attributes.getColor(9, Color.GREEN);
            finishColor = attributes.getColor(5, Color.GREEN);
            textSize = attributes.getDimension(10, DEFAULT_TEXT_SIZE);
            animDuration = attributes.getInt(2, DEFAULT_ANIM_DURATION);
            iconSize = attributes.getDimension(0, DEFAULT_ICON_SIZE);
            progressMax = attributes.getInteger(3, 100);
            // The stroke starts in the progress colour; the show* transitions later move bgColor
            // toward finishColor or back.
            bgColor = progressColor;
        } finally {
            // Recycling in finally returns the TypedArray even if a getter throws.
            attributes.recycle();
        }
    }

    protected TypedArray obtainAttributes(final Context context, final AttributeSet attrs, final int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(bgColor);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(finishColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Text starts fully transparent. Only the show* non-animated paths and onOffsetYUpdate
        // raise its alpha, so no label is visible before a state has been applied.
        textPaint.setAlpha(0);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(finishColor);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Storing a DownloadTaskInfo also installs a DetailClickListener built from the app core and
     * the task's download URL. Other tag types are stored without changing the click listener.
     */
    @Override
    public void setTag(Object tag) {

        super.setTag(tag);

        if (tag != null && tag instanceof DownloadTaskInfo) {
            DownloadTaskInfo task = (DownloadTaskInfo) tag;
            setOnClickListener(new DetailClickListener(getContext(),
                    TutuApplication.getInstance().getAppCore(), task.getDownloadUrl()));
        }
    }

    /**
     * postInvalidate schedules the redraw from any thread, so this can be called off the UI
     * thread; the new value shows at the next onDraw.
     */
    synchronized public void setProgress(final int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Triggers no redraw; the new maximum takes effect at the next draw.
     */
    synchronized public void setProgressMax(final int max) {
        this.progressMax = max;
    }

    synchronized public int getProgress() {
        return this.progress;
    }

    @Override protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // This is integer division, so a height of 61 gives a fullRadius of 30.
        radius = fullRadius = height / 2;
        // horizontal inset that shrinks the button to a circle of the view's height
        maxInset = w - h >> 1;
        // Shift binds more loosely than subtraction, so with w=200 and h=60 maxInset is 70 and the
        // initial box spans x 70 to 130. That is a 60-wide circle until a state handler changes
        // inset.
        inset = maxInset;
        // With a 60px height and a 40px buttonSize this is 10, so the collapsed states draw the
        // box from y=10 to y=50.
        circleOffset = (height - buttonSize) / 2;
        offsetY = 0;
        updateFromTask();
    }

    /**
     * maxInset stays 0 until onSizeChanged has run with a width at least 2 larger than the height.
     * Until then this call does nothing, and the task state is applied at the next size change.
     */
    public void refreshLayout() {
        if (0 != maxInset) {
            updateFromTask();
        }
    }

    /**
     * Each show* method returns early when already in its state, so repeated events of one type
     * neither restart the animation nor reapply the values. The animated branch passes the current
     * values as start points, so a transition that is cut off continues from where it stands. The
     * other branch writes the end values directly and invalidates.
     */
    private void showLoading(boolean animate) {
        if (state != ButtonState.LOADING) {
            state = ButtonState.LOADING;
            if (animate) {
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(false);
                invalidate();
            }
        }
    }

    /**
     * INSTALL, WAIT, UN_ZIP, OPEN, DOWNLOAD, PAUSE and ERROR share LOADING's collapsed targets.
     * They differ only in the stored state, which drawLabel turns into a different string, and
     * each of them makes the view clickable.
     */
    private void showInstall(boolean animate) {
        if (state != ButtonState.INSTALL) {
            state = ButtonState.INSTALL;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    private void showWait(boolean animate) {
        if (state != ButtonState.WAIT) {
            state = ButtonState.WAIT;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    private void showUnzip(boolean animate) {
        if (state != ButtonState.UN_ZIP) {
            state = ButtonState.UN_ZIP;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    private void showOpen(boolean animate) {
        if (state != ButtonState.OPEN) {
            state = ButtonState.OPEN;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    private void showDownload(boolean animate) {
        if (state != ButtonState.DOWNLOAD) {
            state = ButtonState.DOWNLOAD;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    private void showPause(boolean animate) {
        if (state != ButtonState.PAUSE) {
            state = ButtonState.PAUSE;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    private void showError(boolean animate) {
        if (state != ButtonState.ERROR) {
            state = ButtonState.ERROR;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(collapsedRadius);
                animator.setStartInset(inset);
                animator.setEndInset(0);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(circleOffset);
                animator.setStartColor(bgColor);
                animator.setEndColor(finishColor);
                animator.start();
            } else {
                radius = collapsedRadius;
                inset = 0;
                offsetY = circleOffset;
                bgColor = finishColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * This is the reverse transition: inset goes to maxInset, offset to 0 and radius to
     * fullRadius. onInsetXUpdate fades the icon in, and onOffsetYUpdate fades the label out while
     * the arc fades in. The non-animated branch sets full alpha on the arc and icon paints and
     * leaves textPaint unchanged, since drawLabel draws nothing in this state.
     */
    private void showProgress(boolean animate) {
        if (state != ButtonState.PROGRESS) {
            state = ButtonState.PROGRESS;
            if (animate) {
                setClickable(true);
                animator.setStartRadius(radius);
                animator.setEndRadius(fullRadius);
                animator.setStartInset(inset);
                animator.setEndInset(maxInset);
                animator.setStartOffset(offsetY);
                animator.setEndOffset(0.0F);
                animator.setStartColor(bgColor);
                animator.setEndColor(progressColor);
                animator.start();
            } else {
                radius = fullRadius;
                inset = maxInset;
                bgColor = progressColor;
                offsetY = 0;
                progressPaint.setAlpha(0xff);
                fillPaint.setAlpha(0xff);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * The stroke rectangle shrinks by inset on each side and by offsetY at top and bottom. For
     * example, width 200, height 60, inset 0 and offsetY 10 give (0,10)-(200,50). The label is
     * drawn last, so it sits above the stroke.
     */
    private void drawBackground(final Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = inset;
        rectF.top = 0 + offsetY;
        rectF.right = width - inset;
        rectF.bottom = height - offsetY;
        // bgColor may be partway through an animation, so the colour is applied on every draw
        // rather than once in initPaints.
        strokePaint.setColor(bgColor);
        canvas.drawRoundRect(rectF, radius, radius, strokePaint);
        if (state == ButtonState.PROGRESS) {
            drawProgressArc(canvas);
        }
        drawLabel(canvas);
    }

    /**
     * Picks a string resource for the current state. States without a branch here, UN_KNOW and
     * PROGRESS, draw no text.
     */
    private void drawLabel(final Canvas canvas) {
        String label = null;
        if (state == ButtonState.DOWNLOAD) {
            label = getResources().getString(R.string.download_button_status_pause);
        } else if (state == ButtonState.LOADING) {
            label = getResources().getString(R.string.download_button_status_loading);
        } else if (state == ButtonState.INSTALL) {
            label = getResources().getString(R.string.download_button_status_install);
        } else if (state == ButtonState.OPEN) {
            label = getResources().getString(R.string.download_button_status_open);
        } else if (state == ButtonState.UN_ZIP) {
            label = getResources().getString(R.string.download_button_status_unzip);
        } else if (state == ButtonState.WAIT) {
            label = getResources().getString(R.string.download_button_status_wait);
        } else if (state == ButtonState.UPDATE) {
            label = getResources().getString(R.string.download_button_status_update);
        } else if (state == ButtonState.PAUSE) {
            label = getResources().getString(R.string.download_button_status_resume);
        } else if (state == ButtonState.ERROR) {
            label = getResources().getString(R.string.download_button_status_retry);
        }
        if (label != null) {
            Rect r = new Rect();
            r.left = 0;
            r.top = 0;
            r.right = width;
            r.bottom = height;

            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Centres the text box vertically. With height 60, fm.top -14 and fm.bottom 4, the
            // baseline is (60 + 0 - 4 + 14) / 2 = 35.
            int baseline = (r.bottom + r.top - fm.bottom - fm.top) / 2;
            float textWidth = textPaint.measureText(label);
            // A 50px-wide label in a 200px view starts at x=75.
            canvas.drawText(label, r.centerX() - textWidth / 2, baseline, textPaint);
        }
    }

    private void drawProgressArc(final Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = inset;
        rectF.top = 0 + offsetY;
        rectF.right = width - inset;
        rectF.bottom = height - offsetY;
        // The sweep starts at -90 degrees (the top) and runs clockwise. With progress 45 and
        // progressMax 100, integer arithmetic gives 162 degrees; useCenter false draws only the
        // ring segment.
        canvas.drawArc(rectF, -90, progress * 360 / progressMax, false, progressPaint);
        drawIcon(canvas);
    }

    private void drawIcon(final Canvas canvas) {
        // Centres the bitmap in the view, using integer division before the conversion to float.
        float left = (width - icon.getWidth()) / 2;
        float top = (height - icon.getHeight()) / 2;
        // fillPaint's alpha is driven by onInsetXUpdate, so the icon fades in as the box narrows to
        // the circle.
        canvas.drawBitmap(icon, left, top, fillPaint);
    }

    @Override protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    /**
     * The Object is unboxed through Integer, so the inset animation must yield Integer values.
     * With maxInset 70, an animated inset of 35 gives an icon alpha of 127. Any exception,
     * including division by a maxInset of 0, is caught: inset keeps the value already written and
     * that frame skips the redraw.
     */
    @Override public void onInsetXUpdate(final ValueAnimator valueAnimator) {
        try {
            Object value = valueAnimator.getAnimatedValue();
            inset = (int) value;
            int alpha = inset * 0xff / maxInset;
            fillPaint.setAlpha(alpha);
            invalidate();
        }catch (Exception e){

        }
    }

    /**
     * The float cast unboxes through Float, so the radius and offset animations must yield Float
     * values.
     */
    @Override public void onRadiusUpdate(final ValueAnimator valueAnimator) {
        Object value = valueAnimator.getAnimatedValue();
        radius = (float) value;
        invalidate();
    }

    /**
     * Text alpha follows the offset and arc alpha its complement. With circleOffset 10 and offsetY
     * 4, the text gets 102 and the arc 153.
     */
    @Override public void onOffsetYUpdate(final ValueAnimator valueAnimator) {
        Object value = valueAnimator.getAnimatedValue();
        offsetY = (float) value;
        float alpha = offsetY * 0xff / circleOffset;
        textPaint.setAlpha((int) alpha);
        progressPaint.setAlpha(0xff - (int) alpha);
        invalidate();
    }

    /**
     * The interpolated colour is read back as an Integer; drawBackground applies it to the stroke
     * on the next draw.
     */
    @Override public void onColorUpdate(final ValueAnimator valueAnimator) {
        Object value = valueAnimator.getAnimatedValue();
        bgColor = (int) value;
        invalidate();
    }

    /**
     * No work is done when a transition ends. The fields hold whatever the last update callback
     * wrote.
     */
    @Override public void onAnimationEnd() {

    }

    private long lastTime = 0;

    /**
     * The tag supplies only the URL, and the live status comes from DownloadController. With no
     * matching task the button jumps to PAUSE without animating. Otherwise the task's status is
     * wrapped in a DownloadItem and passed to onDownloadEvent, so layout refreshes and bus events
     * share one mapping.
     */
    private void updateFromTask() {

        Object tag = this.getTag();

        if (tag != null && tag instanceof DownloadTaskInfo) {

            DownloadTaskInfo taskInfo = (DownloadTaskInfo) tag;
            final String dUrl = taskInfo.getDownloadUrl();
            DownloadTaskInfo task = DownloadController.getInstance().findTask(dUrl);
            if (task == null) {
                showPause(false);
            } else {
                DownloadItem item = new DownloadItem(task.getStatus(), dUrl, task, false);
                onDownloadEvent(item);
            }
        }
    }

    /**
     * Each attached button receives every DownloadItem posted to the default bus. checkApp is
     * evaluated before the URL comparison, so a result of 1 moves this button to OPEN on any
     * event, whatever task that event is for. A null item opens without animation. Otherwise,
     * items whose payload differs from the tag's URL are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(final DownloadItem item) {

        Object tag = this.getTag();

        if (tag != null && tag instanceof DownloadTaskInfo) {

            DownloadTaskInfo taskInfo = (DownloadTaskInfo) tag;

            final String dUrl = taskInfo.getDownloadUrl();

            if (TutuApplication.getInstance().getAppCore().checkApp(taskInfo.getPackageName(),
                    taskInfo.getOfficialSign(),
                    taskInfo.getAppSign(),
                    taskInfo.getVersionCode()) == 1) {

                showOpen(item == null ? false : item.isEnabled());

            } else if (StringUtils.isEqual(dUrl, (String) item.getPayload())) {
                // A waiting task in the controller takes precedence over the item's type and shows
                // WAIT.
                if (DownloadController.getInstance().hasWaitingTask(dUrl)) {
                    showWait(item.isEnabled());
                } else {
                    // A type without a branch below leaves the state and geometry unchanged.
                    if (item.getType() == 6) {
                        showPause(item.isEnabled());
                    } else if (item.getType() == 2) {
                        showLoading(item.isEnabled());
                    } else if (item.getType() == 4) {
                        showDownload(item.isEnabled());
                    } else if (item.getType() == 5) {
                        // For type 5 the task's file type decides: "apk" gives INSTALL and any
                        // other value gives UN_ZIP.
                        if (StringUtils.isEqual(item.getTask().getFileType(), "apk")) {
                            showInstall(item.isEnabled());
                        } else {
                            showUnzip(item.isEnabled());
                        }
                    } else if (item.getType() == 1) {
                        showWait(item.isEnabled());
                    } else if (item.getType() == 7
                            || item.getType() == 10
                            || item.getType() == 11) {
                        showError(item.isEnabled());
                    } else if (item.getType() == 15
                            || item.getType() == 14
                            || item.getType() == 13) {
                        // The arc value comes from the tag's getUnzipProgress, not from the item's
                        // task.
                        showProgress(item.isEnabled());
                        this.setProgress(taskInfo.getUnzipProgress());
                    } else if (item.getType() == 16) {
                        showError(item.isEnabled());
                    } else if (item.getType() == 17) {
                        showInstall(item.isEnabled());
                    }
                }
            }

        }
    }

    /**
     * Registration lasts only while the view is attached, so a detached button stops receiving
     * events and is dropped from the bus when unregistered.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
