/*
 * Zooms a picture with two fingers through a ScaleGestureDetector and pans it with one finger
 * while zoomed, both by editing one Matrix. The first zoom or pan copies the current displayed
 * matrix and switches the scale type to MATRIX, so changes build on the fitted picture. scale
 * tracks the zoom factor shared between the scale callback and touch handling.
 */
package com.torbetra.app.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (1x to 4x) and pans a zoomed picture with one; reset()
 * brings the picture back to its plain fit.
 */
public class PinchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total to the 1..4 range and turns it back into a step: at scale 3
                // with a gesture factor of 2, the total 6 becomes 4, so the step is 4/3 and scale
                // ends at 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                zoom().postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Leaves the zoomed state: the picture is shown with the layout's own scale type again. */
    public void reset() {
        scale = 1f;
        // Clears the matrix and sets FIT_CENTER, so the next zoom copies its start from the fitted
        // picture again.
        matrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    private Matrix zoom() {
        if (getScaleType() != ScaleType.MATRIX) {
            // Starting from the current image matrix keeps the picture in place; an identity
            // matrix would make it jump to its top-left at native size.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        return matrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only when zoomed in and only with a single finger, so a pinch never also drags the
        // picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && event.getPointerCount() == 1) {
            zoom().postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Recorded on every event, including DOWN, so the first move is measured from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Consumes the event when zoomed or multi-touch; otherwise ImageView's own handling, such
        // as clicks, applies.
        return scale > 1f || event.getPointerCount() > 1 ? true : super.onTouchEvent(event);
    }
}
