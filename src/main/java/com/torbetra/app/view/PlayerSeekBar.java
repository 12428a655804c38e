/*
 * Draws a horizontal seek bar with a background track, a primary and a secondary progress bar and
 * an optional thumb bitmap, and lets the user drag or tap to set the primary progress. onMeasure
 * fixes trackLength and then progressScale, the pixels per progress unit. onDraw multiplies by
 * that scale and updateProgress divides by it, mapping between progress and x. Touches pass
 * through onTouchEvent into beginDrag, updateProgress and stopTracking, which notify the
 * OnSeekBarChangeListener. While isTracking is set, setCurrentProgress ignores outside updates.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.feng.droid.tutv.R;

public class PlayerSeekBar extends View {

	private int backgroundColor;
	private int progressColor;
	private int secondProgressColor;
	private int thumbResId;

	private Bitmap thumb;
	private int thumbHeight;
	private int thumbWidth = 0;

	private long maxProgress;
	private int thickness;
	private int secondThickness = 0;

	private long currentProgress;
	private long currentSecondProgress;

	private float progressScale;

	private int trackLength;

	private boolean isTracking;
	private int touchSlop;
	private float touchOffset;

	private OnSeekBarChangeListener listener;
	
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint secondProgressPaint;

	private static final int DEFAULT_TRACK_LENGTH = 200;
	private static final float DEFAULT_THICKNESS = 5.0f;

	public PlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PlayerSeekBar);

		progressColor = a.getColor(3, Color.WHITE);
		secondProgressColor = a.getColor(7, 0x66FFFFFF);
		backgroundColor = a.getColor(0, 0x22FFFFFF);

		// -1 means no thumb, so thumb stays null and thumbWidth and thumbHeight stay 0, reserving
		// no room for it.
		thumbResId = a.getResourceId(5, -1);

		thickness = (int) a.getDimension(4, DEFAULT_THICKNESS);
		secondThickness = (int) a.getDimension(8, DEFAULT_THICKNESS);
		secondThickness = secondThickness == 0 ? thickness : secondThickness;

		maxProgress = a.getInteger(6, 100);
		currentProgress = a.getInteger(1, 50);
		currentSecondProgress = a.getInteger(2, 80);
		a.recycle();

		if (thumbResId != -1) {
			thumb = BitmapFactory.decodeResource(context.getResources(),
					thumbResId);
			thumbHeight = thumb.getHeight();
			thumbWidth = thumb.getWidth();
		}

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();

		initPaints();
	}

	public PlayerSeekBar(Context context) {
		this(context, null);
	}

	public PlayerSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initPaints() {
		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);

		progressPaint = new Paint();
		progressPaint.setColor(progressColor);

		secondProgressPaint = new Paint();
		secondProgressPaint.setColor(secondProgressColor);
	}
	
	/**
	 * Set the listener which will be notified when progress changed
	 * @param listener
	 */
	public void setPlayerSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Set seek bar track max progress
	 * @param progressMax
	 */
	public void setProgressMax(long progressMax) {
		maxProgress = progressMax;
		final int left = getPaddingEnd();
		final int right = getPaddingStart();
		// Pixels per unit over the track minus both paddings: trackLength 200, no padding and max
		// 100 give 2.0. The value is 0 until the first measure pass, so bars drawn earlier have
		// zero length.
		progressScale = (float) (trackLength - left - right)
				/ (float) maxProgress;
	}

	/**
	 * Set current progress
	 * @param progress
	 */
	public void setCurrentProgress(long progress) {
		if (!isTracking) {
			currentProgress = progress;
			invalidate();
		}
	}

	/**
	 * Get current progress
	 * @return
	 */
	public long getCurrentProgress() {
		return currentProgress;
	}

	/**
	 * Get track max progress
	 * @return
	 */
	public long getProgressMax() {
		return maxProgress;
	}

	/**
	 * Get second progress
	 * @return
	 */
	public long getCurrentSecondProgress() {
		return currentSecondProgress;
	}

	/**
	 * Set the second level progress
	 * @param progress
	 */
	public void setCurrentSecondProgress(long progress) {
		// There is no invalidate here, so the new value shows on the next redraw.
		currentSecondProgress = progress;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Top edge of a vertically centred track: height 40 and thickness 5 give a band from 17 to
		// 22.
		int verticalTrackCenter = (getHeight() - thickness) / 2;
		// Bars start and end half a thumb in from the padding so the thumb can centre on either
		// end.
		int horizontalOffset = thumbWidth / 2;
		int startOffset = getPaddingStart() + horizontalOffset;

		final int left = getPaddingEnd();

		canvas.drawRect(startOffset, verticalTrackCenter, getWidth() - left
				- horizontalOffset, verticalTrackCenter + thickness,
				backgroundPaint);

		canvas.drawRect(startOffset, verticalTrackCenter, startOffset
				+ currentProgress * progressScale, verticalTrackCenter
				+ thickness, progressPaint);

		verticalTrackCenter = (getHeight() - secondThickness) / 2;
		// Drawn after the primary bar, so where the two overlap the translucent second color
		// paints over it.
		canvas.drawRect(startOffset, verticalTrackCenter, startOffset
				+ currentSecondProgress * progressScale, verticalTrackCenter
				+ secondThickness, secondProgressPaint);

		if (thumb != null) {
			final int top = getPaddingTop();
			Paint paint = new Paint();
			// The thumb's left edge is placed at progress*scale without the start padding, so with
			// zero padding its centre lands on the primary bar's end.
			canvas.drawBitmap(thumb, currentProgress * progressScale,
					top + 1, paint);
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		// Runs after measureWidth has set trackLength, so the scale follows the new size.
		setProgressMax(maxProgress);
	}

	private int measureWidth(int widthMeasureSpec) {
		int measureSpecMode = MeasureSpec.getMode(widthMeasureSpec);

		int prefer;
		int measured = MeasureSpec.getSize(widthMeasureSpec);

		// Without an exact size the bar asks for 200 plus paddings: an AT_MOST limit of 500 with
		// 10px on each side gives 220.
		if (measureSpecMode != MeasureSpec.EXACTLY) {
			final int left = getPaddingEnd();
			final int right = getPaddingStart();
			prefer = DEFAULT_TRACK_LENGTH + left + right;
			switch (measureSpecMode) {
			case MeasureSpec.AT_MOST:
				measured = Math.min(prefer, measured);
				break;
			default:
				measured = prefer;
				break;
			}
		}

		if (thumb != null) {
			// A 20px thumb then leaves trackLength 200, and with max 100 and those paddings the
			// scale becomes (200-20)/100 = 1.8.
			trackLength = measured - thumb.getWidth();
		} else {
			trackLength = measured;
		}

		return measured;
	}

	private int measureHeight(int heightMeasureSpec) {
		int measureSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int prefer;
		int measured = MeasureSpec.getSize(heightMeasureSpec);

		if (measureSpecMode != MeasureSpec.EXACTLY) {
			final int top = getPaddingTop();
			final int bottom = getPaddingBottom();
			int thicknessMax = Math.max(thickness, secondThickness);
			// Height fits twice the thumb minus the thicker bar, or just that bar if larger: a
			// 30px thumb and a 5px bar give 55 plus padding, and no thumb gives 5.
			prefer = Math.max(2 * thumbHeight - thicknessMax, thicknessMax)
					+ top + bottom;
			switch (measureSpecMode) {
			case MeasureSpec.AT_MOST:
				measured = Math.min(prefer, measured);
				break;
			default:
				measured = prefer;
				break;
			}
		}

		return measured;
	}

	public boolean shouldDelayPressed() {
		ViewParent parent = getParent();
		boolean shouldDelay = false;
		// Walks up until the first ancestor that is not a ViewGroup. Any ancestor that asks to
		// delay the pressed state, such as a scrolling container, makes this true.
		while (parent != null && parent instanceof ViewGroup) {
			if (((ViewGroup) parent).shouldDelayChildPressedState()) {
				shouldDelay = true;
				break;
			}
			parent = parent.getParent();
		}
		return shouldDelay;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Every other case returns true, so the view keeps receiving the rest of the gesture.
		if (getVisibility() != VISIBLE) {
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			if (shouldDelayPressed()) {
				final float x = event.getX();
				// Records the thumb-centred down position that the slop test in ACTION_MOVE
				// compares against.
				touchOffset = x - thumbWidth / 2;
			}
			
			beginDrag(event);
			break;
		case MotionEvent.ACTION_UP:
			if (isTracking) {
				updateProgress(event);
				stopTracking();
				setPressed(false);

				if (listener != null) {
					listener.onStopTracking(this);
				}
			} else {
				// A tap without a drag still moves progress and fires onProgressChanged, but sends
				// no start or stop callback.
				startTracking();					
				updateProgress(event);
				stopTracking();
			}
			
			invalidate();
			break;
			
		case MotionEvent.ACTION_MOVE :
			if (isTracking) {
				updateProgress(event);
			} else if (Math.abs((event.getX() - thumbWidth / 2) - touchOffset) > touchSlop) {
				beginDrag(event);
			}
			
			break;
			
		case MotionEvent.ACTION_CANCEL: 
			// Cancel ends the drag without onStopTracking and keeps the last progress.
			if (isTracking) {
				stopTracking();
				setPressed(false);
			}
			invalidate();
			break;
		}
		
		return true;
	}

	private void beginDrag(MotionEvent event) {
		setPressed(true);
		startTracking();					
		updateProgress(event);
		// Keeps a scrolling parent from taking over the rest of the drag.
		requestParentNoIntercept();
		if (listener != null) {
			listener.onStartTracking(this);
		}
	}

	private void updateProgress(MotionEvent event) {
		// Maps x back to progress and clamps it to 0..maxProgress: scale 2, thumb 20 and x 110
		// give (110-10)/2 = 50. The long cast truncates toward zero, and the clamp turns negatives
		// into 0.
		currentProgress = (long) ((event.getX() - thumbWidth / 2) / progressScale);
		if (currentProgress <= 0) {
			currentProgress = 0;
		} else if (currentProgress > maxProgress) {
			currentProgress = maxProgress;
		}
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(this, getCurrentProgress());
		}
	}

	void startTracking() {
		isTracking = true;
	}

	void stopTracking() {
		isTracking = false;
	}

	/**
	 * Ensures the parent can no longer intercept the touch event stream.
	 */
	private void requestParentNoIntercept() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Callbacks for the start, progress changes and end of a drag on the
	 * seek bar.
	 */
	public interface OnSeekBarChangeListener {
		public void onStartTracking(PlayerSeekBar seekBar);

		public void onProgressChanged(PlayerSeekBar seekBar, long progress);

		public void onStopTracking(PlayerSeekBar seekBar);
	}
}
