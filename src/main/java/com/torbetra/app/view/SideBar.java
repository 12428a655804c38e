/*
 * Draws a vertical index with one evenly spaced slot per LETTERS entry and turns touches into
 * letter picks. dispatchTouchEvent maps the touch's y to a slot and reports each new slot to the
 * listener. It also shows that letter in the optional TextView and highlights it in onDraw.
 * Lifting the finger clears the highlight and hides the TextView.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

	//@formatter:off
	public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
        "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
        "X", "Y", "Z", "#" };
	//@formatter:on

	private OnTouchingLetterChangedListener letterChangedListener;
	private int selectedIndex = -1;
	private Paint paint = new Paint();

	private TextView letterTextView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set the TextView
	 * @param textView
	 */
	public void setTextView(TextView textView) {
		this.letterTextView = textView;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int height = getHeight();
		final int width = getWidth();
		// Integer slot height, so a 540px view gives 20px per letter.
		final int singleHeight = height / LETTERS.length;

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(30.0f);

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}

			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so with 20px slots "C" at index 2 is
			// drawn at y 60.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
			// Clears the highlight color and fake bold so they don't carry into the next letter,
			// which is why every setting is reapplied at the top of the loop.
			paint.reset();
		}

	}

	/**
	 * Handled at dispatch and always consumed, so neither an OnTouchListener nor onTouchEvent
	 * runs.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = selectedIndex;
		final OnTouchingLetterChangedListener listener = letterChangedListener;
		// y 50 in a 540px view with 27 letters gives 2.5, truncated to 2. Truncation toward zero
		// maps a y just above the top to 0, and a y past the bottom gives an index the range check
		// rejects.
		final int c = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
			//After the action is up, change the background to default color, inherit from the parent, TRANSPARENT here
			case MotionEvent.ACTION_UP:
				setBackground(new ColorDrawable(Color.TRANSPARENT));
				selectedIndex = -1;
				invalidate();
				if (letterTextView != null) {
					letterTextView.setVisibility(View.INVISIBLE);
				}
				break;

			default:
			// Every action except UP, including DOWN and MOVE, lands here. Only a change of slot
			// calls the listener, so dragging within one letter sends a single call.
			if (oldChoose != c) {
				if (c >= 0 && c < LETTERS.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[c]);
					}

					if (letterTextView != null) {
						letterTextView.setText(LETTERS[c]);
						letterTextView.setVisibility(View.VISIBLE);
					}
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		}
		
		return true;
	}

	/**
	 * Set the listener which will be called when touching letter changed
	 * @param listener
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		letterChangedListener = listener;
	}

	/**
	 * Interface for notifying the letter changing when touch the sidebar
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
