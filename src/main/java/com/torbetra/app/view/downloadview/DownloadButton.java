/*
 * Draws a download button whose shape, colour, icon, progress arc and caption follow the install
 * and download state of the ListAppBean held in the view tag. While attached, the view listens on
 * EventBus for download and package events. Each event runs onDownloadUpdate, which asks the app
 * core and DownloadController about the bean and picks one to* transition. A transition either
 * sets the geometry fields at once or gives from/to values to ButtonAnimator, which is registered
 * with this view as its listener and feeds values back through the on*Update callbacks. onDraw
 * reads insetX, offsetY, radius and currentColor to draw each frame, and these only hold real
 * sizes once onSizeChanged has run.
 */
package com.torbetra.app.view.downloadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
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
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.market.event.PackageEvent;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.download.DownloadItem;
import com.torbetra.market.download.DownloadTaskInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadButton extends View implements ButtonAnimationListener {

    /**
     * UN_KNOW is the reset value that onDownloadUpdate and reset assign so the next to* call is
     * not skipped by its same-state guard. DOWNLOAD, PROGRESS, ZIP_ING and PAUSE draw an icon;
     * LOADING, WAIT, INSTALL, UN_ZIP, OPEN, UPDATE and RE_TRY draw a caption.
     */
    private enum DownloadState {
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD, PAUSE, INSTALL, UN_ZIP, ZIP_ING, OPEN,UPDATE,RE_TRY
    }

    private static final int ANIMATION_DURATION = 2000;

    /**
     * These defaults are passed straight to getDimension, which returns a default without unit
     * conversion, so they act as pixels.
     */
    private static final float DEFAULT_STROKE_WIDTH = 4f;
    private static final float DEFAULT_RADIUS = 20f;
    private static final float DEFAULT_TEXT_SIZE = 10f;
    private static final float DEFAULT_SUB_TEXT_SIZE = 7f;
    private static final float DEFAULT_CORNER_RADIUS = 4f;
    private static final float DEFAULT_ICON_SIZE = 40f;

    private static final int DEFAULT_DURATION = 300;

    /**
     * A single animator is shared by every transition; onDownloadUpdate cancels it before choosing
     * a new state, so one morph's frames do not mix with the next.
     */
    private ButtonAnimator animHelper;

    private DownloadState state;
    /**
     * insetX is the horizontal inset of the drawn shape. maxInsetX is the inset that leaves a
     * square of side height centred in the view: width 200 and height 80 give 60, so the shape
     * spans x 60 to 140.
     */
    private int width, height, insetX, maxInsetX;
    /**
     * radius is the corner radius currently drawn. fullRadius is height / 2, which turns the
     * centred square into a circle. minRadius is the small corner radius used by the collapsed
     * caption states.
     */
    private float radius, minRadius, fullRadius;
    /**
     * offsetY is the vertical inset. maxOffsetY shrinks the shape to iconSize tall: height 80 and
     * iconSize 40 give 20, so the bar spans y 20 to 60.
     */
    private float offsetY, maxOffsetY;
    private float cornerRadius;
    private float strokeWidth;
    private float textSize;
    private float subTextSize;
    private float iconSize;
    private int textColor;
    private int normalColor;
    private int activeColor;
    private int strokeColor;
    /**
     * This is the colour actually drawn. The animator moves it between normalColor, activeColor
     * and strokeColor, and drawButton copies it into fillPaint on every frame.
     */
    private int currentColor;
    private int duration;

    /**
     * Read by drawProgressArc against progressMax, so it shows a 90-unit arc until the first
     * setProgress call.
     */
    private int progress = 90;
    /**
     * This is the divisor of the arc sweep. The percentages that onDownloadUpdate computes run
     * from 0 to 100, so the arc fills completely only when this is 100, the attribute default.
     */
    private int progressMax;

    private Paint fillPaint;
    private Paint textPaint;
    private Paint subTextPaint;
    private Paint progressPaint;
    private Paint iconPaint;

    /**
     * All four bitmaps are decoded once in initView and drawn at their natural pixel size,
     * centred; iconSize does not scale them. startIcon is drawn in DOWNLOAD, pauseIcon in
     * PROGRESS, resumeIcon in PAUSE and unpackIcon in ZIP_ING.
     */
    private Bitmap startIcon;
    private Bitmap pauseIcon;
    private Bitmap resumeIcon;
    private Bitmap unpackIcon;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so every instance runs initView once.
     */
    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * readAttributes must run before initPaints, because the paints copy the colours, sizes and
     * stroke width that it reads. The animator's duration comes from the same attributes.
     */
    private void initView(Context context, AttributeSet attrs) {
        state = DownloadState.UN_KNOW;
        readAttributes(context, attrs);
        initPaints();
        animHelper = new ButtonAnimator();
        animHelper.setListener(this);
        animHelper.setDuration((long) this.duration);
        startIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);
        pauseIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_pause);
        resumeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download);
        unpackIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_unpacking);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Each numeric index is a position in the R.styleable.DownloadButton array, so it depends
        // on the order of attributes in that styleable.
        TypedArray typedArray = obtainAttributes(context, attrs, R.styleable.DownloadButton);
        // If an override of obtainAttributes returns null, every field keeps Java's default of
        // zero, including the colours and progressMax.
        if (typedArray != null) {
            try {
                strokeWidth = typedArray.getDimension(8, DEFAULT_STROKE_WIDTH);
                // minRadius falls back to the stroke-width default rather than DEFAULT_RADIUS.
                minRadius = typedArray.getDimension(7, DEFAULT_STROKE_WIDTH);
                iconSize = typedArray.getDimension(4, DEFAULT_ICON_SIZE);
                normalColor = typedArray.getColor(1, Color.GREEN);
                activeColor = typedArray.getColor(6, Color.GREEN);
                textColor = typedArray.getColor(9, Color.GREEN);
                strokeColor = typedArray.getColor(5, Color.GREEN);
                textSize = typedArray.getDimension(10, DEFAULT_TEXT_SIZE);
                subTextSize = typedArray.getDimension(11, DEFAULT_SUB_TEXT_SIZE);
                duration = typedArray.getInt(2, DEFAULT_DURATION);
                cornerRadius = typedArray.getDimension(0, DEFAULT_RADIUS);
                progressMax = typedArray.getInteger(3, 100);
                currentColor = normalColor;
            } finally {
                // The finally block returns the TypedArray to the system even when a lookup
                // throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * Passes 0 for both defStyleAttr and defStyleRes, so the defStyle given to the constructor
     * does not reach attribute lookup. Subclasses can override this to supply attributes another
     * way.
     */
    protected TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attrs2) {
        return context.obtainStyledAttributes(attrs, attrs2, 0, 0);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // Sets fillPaint to FILL in normalColor before the stroke width is applied; drawButton
        // later overrides the colour with currentColor.
        setDownloadState(false);
        fillPaint.setStrokeWidth(strokeWidth);
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setStrokeWidth(strokeWidth);
        iconPaint.setColor(strokeColor);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // The caption starts invisible. A caption state's immediate branch sets alpha 255, or
        // onOffsetYUpdate fades it in during a collapse.
        textPaint.setAlpha(0);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(strokeColor);
        progressPaint.setStrokeWidth(strokeWidth);
        subTextPaint = new Paint();
        subTextPaint.setAntiAlias(true);
        subTextPaint.setColor(textColor);
        subTextPaint.setTextSize(subTextSize);
        subTextPaint.setAlpha(0xFF);
    }

    /**
     * Only called with false in this class, and the colour it sets is replaced by currentColor on
     * the next drawButton.
     */
    private void setDownloadState(boolean isDownloading) {
        fillPaint.setStyle(isDownloading ? Paint.Style.STROKE : Paint.Style.FILL);
        fillPaint.setColor(isDownloading ? activeColor : normalColor);
    }

    /**
     * Drawing order is shape, then arc, then icon, then caption, so later layers sit on top. The
     * rectangle comes entirely from insetX, offsetY, width and height.
     */
    private void drawButton(Canvas canvas) {
        ListAppBean appBean = (ListAppBean) getTag();
        RectF rect = new RectF();
        rect.left = (float) insetX;
        rect.top = 0.0f + offsetY;
        rect.right = (float) (width - insetX);
        rect.bottom = (float) height - offsetY;
        // Reapplied on each frame because the colour animator changes currentColor between frames.
        fillPaint.setColor(currentColor);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (state == DownloadState.DOWNLOAD) {
            // Integer halves centre the bitmap: width 200 and a 48-pixel icon give left 76.
            float left = (float) ((width - startIcon.getWidth()) / 2);
            float top = (float) ((height - startIcon.getHeight()) / 2);
            canvas.drawBitmap(startIcon, left, top, iconPaint);
        }
        if (state == DownloadState.PROGRESS || state == DownloadState.ZIP_ING || state == DownloadState.PAUSE) {
            drawProgressArc(canvas);
            if (state == DownloadState.PROGRESS) {
                drawPauseIcon(canvas);
            } else if (state == DownloadState.ZIP_ING) {
                drawUnpackIcon(canvas);
            } else if (state == DownloadState.PAUSE) {
                drawResumeIcon(canvas);
            }
        }
        drawStatusText(canvas);
    }

    /**
     * A ListAppBean tag installs a DetailClickListener built from it; any other tag keeps whatever
     * listener was set before. Setting the tag does not refresh the state; that waits for
     * onSizeChanged, reset or an event.
     */
    @Override
    public void setTag(Object obj) {
        super.setTag(obj);
        if (obj != null && obj instanceof ListAppBean) {
            ListAppBean bean = (ListAppBean) obj;
            setOnClickListener(new DetailClickListener(getContext(), TutuApplication.getInstance().getAppCore(), bean));
        }
    }

    /**
     * postInvalidate lets this be called from any thread. onDraw reads progress without taking
     * this lock.
     */
    public synchronized void setProgress(int progressCurJson) {
        progress = progressCurJson;
        postInvalidate();
    }

    /**
     * Does not redraw; the new maximum takes effect on the next draw. It must be positive, since
     * drawProgressArc divides by it.
     */
    public synchronized void setProgressMax(int progressMaxJson) {
        progressMax = progressMaxJson;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Recomputes every size limit from the new bounds and restores the full circle geometry (inset
     * maxInsetX, offset 0, radius height / 2) before updateState picks a state without animation.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        radius = (float) (height / 2);
        fullRadius = radius;
        // Shifting right by one halves the spare width: (200 - 80) >> 1 = 60.
        insetX = (width - height) >> 1;
        maxInsetX = insetX;
        maxOffsetY = (((float) height) - iconSize) / 2.0f;
        offsetY = 0;
        updateState();
    }

    /**
     * Clearing the state lets the next to* call apply its geometry. updateState is skipped while
     * maxInsetX is zero, which holds before the first onSizeChanged and also for a square view.
     */
    public void reset() {
        state = DownloadState.UN_KNOW;
        if (maxInsetX != 0) {
            updateState();
        }
    }

    /**
     * Every to* method returns at once when the view is already in its target state, so repeated
     * events neither restart animations nor reapply geometry. The animated branch relies on the
     * animator callbacks to move each value and, outside loading, makes the button clickable
     * again; the immediate branch sets the values and clickability directly.
     */
    private void toLoading(boolean animate) {
        if (state != DownloadState.LOADING) {
            state = DownloadState.LOADING;
            fillPaint.setStyle(Paint.Style.STROKE);
            // The collapse targets are the full width (inset 0), iconSize tall (offset maxOffsetY)
            // and minRadius corners, in strokeColor. With width 200, height 80 and iconSize 40, an
            // 80 by 80 circle at x 60 to 140 becomes a 200 by 40 bar at y 20 to 60.
            if (animate) {
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(minRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(0);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(maxOffsetY);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(strokeColor);
                animHelper.start();
            } else {
                radius = minRadius;
                insetX = 0;
                offsetY = maxOffsetY;
                currentColor = strokeColor;
                textPaint.setAlpha(255);
                setClickable(false);
                invalidate();
            }
        }
    }

    /**
     * Uses the same collapsed outline as toLoading but stays clickable, and drawStatusText shows
     * the install caption.
     */
    private void toInstall(boolean animate) {
        if (state != DownloadState.INSTALL) {
            state = DownloadState.INSTALL;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(minRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(0);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(maxOffsetY);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(strokeColor);
                animHelper.start();
            } else {
                radius = minRadius;
                insetX = 0;
                offsetY = maxOffsetY;
                currentColor = strokeColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * Uses the collapsed outline with the retry caption, and is clickable in both branches.
     */
    private void toRetry(boolean animate) {
        if (state != DownloadState.RE_TRY) {
            state = DownloadState.RE_TRY;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(minRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(0);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(maxOffsetY);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(strokeColor);
                animHelper.start();
            } else {
                radius = minRadius;
                insetX = 0;
                offsetY = maxOffsetY;
                currentColor = strokeColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * Reached first in onDownloadUpdate when checkApp reports status 1, so an installed app shows
     * the open caption whatever its task says.
     */
    private void toOpen(boolean animate) {
        if (state != DownloadState.OPEN) {
            state = DownloadState.OPEN;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(minRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(0);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(maxOffsetY);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(strokeColor);
                animHelper.start();
            } else {
                radius = minRadius;
                insetX = 0;
                offsetY = maxOffsetY;
                currentColor = strokeColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * Reached from a waiting-task check or from type 1; collapses to the wait caption.
     */
    private void toWait(boolean animate) {
        if (state != DownloadState.WAIT) {
            state = DownloadState.WAIT;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(minRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(0);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(maxOffsetY);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(strokeColor);
                animHelper.start();
            } else {
                radius = minRadius;
                insetX = 0;
                offsetY = maxOffsetY;
                currentColor = strokeColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * Reached for a type 5 item whose file type is not apk; shows the unzip caption in the
     * collapsed outline.
     */
    private void toUnzip(boolean animate) {
        if (state != DownloadState.UN_ZIP) {
            state = DownloadState.UN_ZIP;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(minRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(0);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(maxOffsetY);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(strokeColor);
                animHelper.start();
            } else {
                radius = minRadius;
                insetX = 0;
                offsetY = maxOffsetY;
                currentColor = strokeColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * Reached only when no task exists and checkApp reports status 2.
     */
    private void toUpdate(boolean animate) {
        if (state != DownloadState.UPDATE) {
            state = DownloadState.UPDATE;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(minRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(0);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(maxOffsetY);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(strokeColor);
                animHelper.start();
            } else {
                radius = minRadius;
                insetX = 0;
                offsetY = maxOffsetY;
                currentColor = strokeColor;
                textPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * Expands back to the centred circle with an activeColor outline, where drawButton adds the
     * arc and resumeIcon. The immediate branch restores icon and arc alpha, which a collapse may
     * have faded to zero.
     */
    private void toPause(boolean animate) {
        if (state != DownloadState.PAUSE) {
            state = DownloadState.PAUSE;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(fullRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(maxInsetX);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(0.0f);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(activeColor);
                animHelper.start();
            } else {
                radius = fullRadius;
                insetX = maxInsetX;
                currentColor = activeColor;
                offsetY = 0;
                iconPaint.setAlpha(255);
                progressPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * The only transition that switches fillPaint to FILL, giving a solid normalColor circle with
     * startIcon. progressPaint alpha is not restored here because DOWNLOAD draws no arc.
     */
    private void toDownload(boolean animate) {
        if (state != DownloadState.DOWNLOAD) {
            state = DownloadState.DOWNLOAD;
            fillPaint.setStyle(Paint.Style.FILL);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(fullRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(maxInsetX);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(0.0f);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(normalColor);
                animHelper.start();
            } else {
                radius = fullRadius;
                insetX = maxInsetX;
                currentColor = normalColor;
                offsetY = 0;
                iconPaint.setAlpha(255);
                setClickable(true);
                invalidate();
            }
        }
    }

    /**
     * Expands to the activeColor circle with the arc and pauseIcon. invalidate follows both
     * branches, so the state change is drawn even before the first animator frame.
     */
    private void toProgress(boolean animate) {
        if (state != DownloadState.PROGRESS) {
            state = DownloadState.PROGRESS;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(fullRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(maxInsetX);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(0.0f);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(activeColor);
                animHelper.start();
            } else {
                radius = fullRadius;
                insetX = maxInsetX;
                currentColor = activeColor;
                offsetY = 0;
                iconPaint.setAlpha(255);
                progressPaint.setAlpha(255);
                setClickable(true);
            }
            invalidate();
        }
    }

    /**
     * Same expanded geometry as toProgress. The arc here shows unzip progress, and unpackIcon
     * replaces the pause icon.
     */
    private void toZipping(boolean animate) {
        if (state != DownloadState.ZIP_ING) {
            state = DownloadState.ZIP_ING;
            fillPaint.setStyle(Paint.Style.STROKE);
            if (animate) {
                setClickable(true);
                animHelper.setRadiusFrom(radius);
                animHelper.setRadiusTo(fullRadius);
                animHelper.setInsetFrom(insetX);
                animHelper.setInsetTo(maxInsetX);
                animHelper.setOffsetFrom(offsetY);
                animHelper.setOffsetTo(0.0f);
                animHelper.setColorFrom(currentColor);
                animHelper.setColorTo(activeColor);
                animHelper.start();
            } else {
                radius = fullRadius;
                insetX = maxInsetX;
                currentColor = activeColor;
                offsetY = 0;
                iconPaint.setAlpha(255);
                progressPaint.setAlpha(255);
                setClickable(true);
            }
            invalidate();
        }
    }

    private void drawUnzipText(Canvas canvas) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;
        String progressStr = getResources().getString(R.string.download_button_status_unzipping);
        Paint.FontMetricsInt fmi = subTextPaint.getFontMetricsInt();
        // Centres the text vertically from font metrics: height 80 with metrics top -28 and bottom
        // 7 gives (80 - 7 + 28) / 2 = 50 as the baseline.
        int baseLine = (((rect.bottom + rect.top) - fmi.bottom) - fmi.top) / 2;
        float pWidth = textPaint.measureText(progressStr);
        canvas.drawText(progressStr, ((float) rect.centerX()) - (pWidth / 2.0f), (float) baseLine, subTextPaint);
    }

    /**
     * Only the seven caption states produce a string; every other state leaves str null and draws
     * no text.
     */
    private void drawStatusText(Canvas canvas) {
        String str = null;
        Resources resources = getResources();
        if (state == DownloadState.LOADING) {
            str = resources.getString(R.string.download_button_status_loading);
        } else if (state == DownloadState.INSTALL) {
            str = resources.getString(R.string.download_button_status_install);
        }else if (state == DownloadState.OPEN) {
            str = resources.getString(R.string.download_button_status_open);
        } else if (state == DownloadState.UN_ZIP) {
            str = resources.getString(R.string.download_button_status_unzip);
        } else if (state == DownloadState.WAIT) {
            str = resources.getString(R.string.download_button_status_wait);
        } else if (state == DownloadState.UPDATE) {
            str = resources.getString(R.string.download_button_status_update);
        } else if (state == DownloadState.RE_TRY) {
            str = resources.getString(R.string.download_button_status_retry);
        }

        if (str != null) {
            Rect targetRect = new Rect();
            targetRect.left = 0;
            targetRect.top = 0;
            targetRect.right = width;
            targetRect.bottom = height;
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Same vertical centring as in drawUnzipText: the baseline sits where the midpoint
            // between ascent and descent meets the view's middle. The horizontal start is centerX
            // minus half the measured width.
            int baseline = (((targetRect.bottom + targetRect.top) - fontMetrics.bottom) - fontMetrics.top) / 2;
            float textWidth = textPaint.measureText(str);
            canvas.drawText(str, ((float) targetRect.centerX()) - (textWidth / 2.0f), (float) baseline, textPaint);
        }
    }


    private void drawProgressArc(Canvas canvas) {
        RectF rect = new RectF();
        rect.left = (float) insetX;
        rect.top = 0.0f + offsetY;
        rect.right = (float) (width - insetX);
        rect.bottom = (float) height - offsetY;
        // The sweep starts at -90 degrees, the top, and runs clockwise. It is computed in integer
        // math before the float cast: progress 45 of 100 gives 16200 / 100 = 162 degrees. The arc
        // uses the shape's own rectangle, so it traces the shape's outline.
        canvas.drawArc(rect, -90, (float) ((progress * 360) / progressMax), false, progressPaint);
    }

    /**
     * Same centring as startIcon in drawButton; the three icon helpers differ only in the bitmap
     * drawn.
     */
    private void drawUnpackIcon(Canvas canvas) {
        float left = (float) ((width - unpackIcon.getWidth()) / 2);
        float top = (float) ((height - unpackIcon.getHeight()) / 2);
        canvas.drawBitmap(unpackIcon, left, top, iconPaint);
    }

    private void drawResumeIcon(Canvas canvas) {
        float left = (float) ((width - resumeIcon.getWidth()) / 2);
        float top = (float) ((height - resumeIcon.getHeight()) / 2);
        canvas.drawBitmap(resumeIcon, left, top, iconPaint);
    }

    private void drawPauseIcon(Canvas canvas) {
        float left = (float) ((width - pauseIcon.getWidth()) / 2);
        float top = (float) ((height - pauseIcon.getHeight()) / 2);
        canvas.drawBitmap(pauseIcon, left, top, iconPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing goes through drawButton, which reads state from fields that only the main
        // thread writes.
        drawButton(canvas);
    }

    @Override
    public void onInsetXUpdate(ValueAnimator animation) {
        try {
            // The animator supplies Integer values for the inset. Any exception from this cast or
            // from the division below leaves the frame unapplied.
            insetX = (Integer) animation.getAnimatedValue();
            // Icon alpha follows the inset as the button shrinks or grows
            int value = (insetX * 0xFF) / maxInsetX;
            // For example, insetX 30 out of maxInsetX 60 gives alpha 127, so icons fade out as the
            // shape widens.
            iconPaint.setAlpha(value);
            invalidate();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRadiusUpdate(ValueAnimator animation) {
        // Radius frames arrive as Float, unlike the Integer inset frames.
        radius = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onOffsetYUpdate(ValueAnimator animation) {
        offsetY = (Float) animation.getAnimatedValue();
        // Text and arc cross-fade as the shape collapses: offsetY 10 out of maxOffsetY 20 gives
        // text alpha 127 and arc alpha 128.
        float alpha = (offsetY * 255.0f) / maxOffsetY;
        textPaint.setAlpha((int) alpha);
        progressPaint.setAlpha(255 - ((int) alpha));
        invalidate();
    }

    @Override
    public void onColorUpdate(ValueAnimator animation) {
        // The animator supplies a packed ARGB Integer.
        currentColor = (Integer) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAnimationEnd() {
    }

    /**
     * Without a bean, the view falls back to the download look. With one, a null item makes
     * onDownloadUpdate treat the change as non-animated and build its item from the stored task.
     */
    private void updateState() {
        Object tagObj = getTag();
        if (tagObj == null || !(tagObj instanceof ListAppBean)) {
            toDownload(false);
        } else {
            onDownloadUpdate((DownloadItem) null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event) {
        // Events with an empty package name are dropped, and only the button whose bean names the
        // same package refreshes.
        if (!StringUtils.isEmpty(event.getPackageName())) {
            Object tagObjOld = getTag();
            if (tagObjOld != null && tagObjOld instanceof ListAppBean) {
                ListAppBean appBean = (ListAppBean) tagObjOld;
                if (StringUtils.isEqual(event.getPackageName(), appBean.getPackageName())) {
                    onDownloadUpdate((DownloadItem) null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadUpdate(DownloadItem downloadItem) {
        Object tagObj = getTag();

        if (tagObj != null && tagObj instanceof ListAppBean) {
            ListAppBean appBean = (ListAppBean) tagObj;
            String fileId = appBean.getDownloadUrl();
            // checkApp result 1 leads to open and 2 leads to update when no task exists; any other
            // value falls through to the task lookup.
            int appStatus = TutuApplication.getInstance().getAppCore().checkApp(appBean.getPackageName(), appBean.getOfficialSignatureMd5(), appBean.getAppSignatureMd5(), appBean.getVersionCode());
            if (appStatus == 1) {
                toOpen(downloadItem == null ? false : downloadItem.isEnabled());
                return;
            }

            // Tasks are keyed by the bean's download URL, the same string compared against the
            // event payload below.
            DownloadTaskInfo info = DownloadController.getInstance().findTask(fileId);
            if (info == null) {
                // Clears any progress left over from the bean previously shown in this view.
                setProgress(0);
                if (appStatus == 2) {
                    toUpdate(downloadItem == null ? false : downloadItem.isEnabled());
                } else {
                    toDownload(downloadItem == null ? false : downloadItem.isEnabled());
                }
            } else {
                if (downloadItem == null) {
                    // An item built from the stored task passes false, so these refreshes apply
                    // the state without animation.
                    downloadItem = new DownloadItem(info.getStatus(), info.getDownloadUrl(), info, false);
                }

                // Every attached button receives every download event, so this check keeps a
                // button from reacting to another file's events.
                if (StringUtils.isEqual(fileId, (String) downloadItem.getPayload())) {

                    if (animHelper != null) {
                        // Cancels any running morph so its later frames cannot overwrite the
                        // geometry of the state chosen below, and clears the state so that
                        // state is applied again from the current geometry.
                        animHelper.cancel();
                        state = DownloadState.UN_KNOW;
                    }

                    // The waiting-queue check comes before the type dispatch, so a queued task
                    // shows the wait caption whatever its type.
                    if (DownloadController.getInstance().hasWaitingTask(fileId)) {
                        toWait(downloadItem.isEnabled());
                    } else if (downloadItem.getType() == 6) {
                        // The float casts keep the ratio from truncating before it is scaled:
                        // 3000000 of 12000000 gives 25.
                        int i = (int) ((((float) downloadItem.getTask().getProgress()) / ((float) downloadItem.getTask().getFileLength())) * 100.0f);
                        setProgress(i);
                        toPause(downloadItem.isEnabled());
                    } else if (downloadItem.getType() == 2 || downloadItem.getType() == 3) {
                        toLoading(downloadItem.isEnabled());
                    } else if (downloadItem.getType() == 5) {
                        if (StringUtils.isEqual(downloadItem.getTask().getFileType(), "apk")) {
                            // A finished apk download waits to be installed
                            toInstall(downloadItem.isEnabled());
                        } else {
                            toUnzip(downloadItem.isEnabled());
                        }
                    } else if (downloadItem.getType() == 4) {
                        // The state is switched before the new percentage is posted, and
                        // setProgress triggers the redraw.
                        toProgress(downloadItem.isEnabled());
                        setProgress((int) ((((float) downloadItem.getTask().getProgress()) / ((float) downloadItem.getTask().getFileLength())) * 100.0f));
                    } else if (downloadItem.getType() == 1) {
                        toWait(downloadItem.isEnabled());
                    } else if (downloadItem.getType() == 7 || downloadItem.getType() == 10 || downloadItem.getType() == 11) {
                        toDownload(downloadItem.isEnabled());
                    } else if (downloadItem.getType() == 15 || downloadItem.getType() == 14 || downloadItem.getType() == 13) {
                        toZipping(downloadItem.isEnabled());
                        // The raw unzip progress goes straight to the arc, so it is drawn against
                        // progressMax.
                        setProgress(info.getUnzipProgress());
                    } else if (downloadItem.getType() == 16) {
                        toRetry(downloadItem.isEnabled());
                    } else if (downloadItem.getType() == 17) {
                        toInstall(downloadItem.isEnabled());
                    } else {
                        // Any type not matched above falls back to the download look.
                        toDownload(downloadItem.isEnabled());
                    }
                }
            }
        } else {
            // A tag that is not a ListAppBean gets the download look.
            toDownload(downloadItem == null ? false : downloadItem.isEnabled());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription lasts while the view is attached, and both subscribers run on the main
        // thread, so state fields change on the UI thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is no longer shown.
        EventBus.getDefault().unregister(this);
    }

    private long lastTime = 0L;
}
