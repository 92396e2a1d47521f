/*
 * All display state is kept in one Matrix under the MATRIX scale type. fitImageToView resets it to
 * the fitted, centred base whenever the drawable or the view size changes. zoomBy and panBy then
 * post more scale and translation onto it, each followed by keepInBounds before setImageMatrix.
 * mScale tracks the zoom apart from the matrix, so the content size is mFitWidth or mFitHeight
 * times mScale. onTouchEvent feeds both gesture detectors and follows one pointer for panning.
 */
package com.caldavo.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted and centred, zooms with a pinch or a double tap and pans
 * when zoomed. The image never leaves the view: an edge that is inside the view is pulled back
 * to it, and an axis narrower than the view stays centred. While the image can still pan
 * sideways, canScrollHorizontally says so, so a parent ViewPager leaves the drag to it.
 */
public class TouchImageView extends ImageView {

    /**
     * Zoom range: 1 is the fitted size, so the image never shrinks below fitting, and 4 is four
     * times that.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private Matrix mMatrix;
    private final float[] mValues = new float[9];
    /** Zoom relative to the fitted image: 1 = fitted. */
    private float mScale = MIN_SCALE;
    /** Size of the image when fitted, at mScale 1. */
    private float mFitWidth;
    private float mFitHeight;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * The pointer that panning follows. Between gestures it is INVALID_POINTER_ID, so
     * findPointerIndex gives -1 and ACTION_MOVE does nothing.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        setScaleType(ScaleType.MATRIX);
        // Fits any drawable the super constructor set from attributes, now that mMatrix exists.
        fitImageToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImageToView();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting depends on the view size, so a resize throws away the current zoom and pan.
        fitImageToView();
    }

    /**
     * Scales the image to fit the view, centres it and resets the zoom.
     */
    private void fitImageToView() {
        // ImageView's constructor may set a drawable before init has run.
        if (mMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        mScale = MIN_SCALE;
        // A view not laid out yet, or a drawable without an intrinsic size, gets an identity
        // matrix and zero fit size, which makes zoomBy do nothing.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            mFitWidth = 0;
            mFitHeight = 0;
            mMatrix.reset();
            setImageMatrix(mMatrix);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio keeps the whole image visible. For example, 1000x500 in a 500x500 view
        // gives 0.5, a fitted size of 500x250 and a move down of 125 to centre it.
        float scale = Math.min(viewWidth / dw, viewHeight / dh);
        mFitWidth = dw * scale;
        mFitHeight = dh * scale;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((viewWidth - mFitWidth) / 2, (viewHeight - mFitHeight) / 2);
        setImageMatrix(mMatrix);
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Multiplies the zoom by factor around (focusX, focusY), within MIN_SCALE..MAX_SCALE.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (mFitWidth <= 0 || mFitHeight <= 0) {
            return;
        }
        float previous = mScale;
        // Clamps the new zoom, then recomputes factor from the change actually made. For example,
        // at 3.5 a pinch factor of 1.5 clamps to 4, so the matrix scales by 4/3.5 and stays in
        // step with mScale.
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
        factor = mScale / previous;
        // ImageView draws the matrix inside the padding, while touch coordinates include it, hence
        // the offsets.
        mMatrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    private void panBy(float dx, float dy) {
        // keepInBounds undoes any move past an edge at once, so dragging a fitted image has no
        // visible effect.
        mMatrix.postTranslate(dx, dy);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    private void keepInBounds() {
        mMatrix.getValues(mValues);
        float dx = boundedTranslation(mValues[Matrix.MTRANS_X], getViewWidth(), mFitWidth * mScale)
                - mValues[Matrix.MTRANS_X];
        float dy = boundedTranslation(mValues[Matrix.MTRANS_Y], getViewHeight(), mFitHeight * mScale)
                - mValues[Matrix.MTRANS_Y];
        if (dx != 0 || dy != 0) {
            mMatrix.postTranslate(dx, dy);
        }
    }

    /**
     * Content smaller than the view is centred; larger content must cover the whole view.
     */
    private static float boundedTranslation(float trans, float viewSize, float contentSize) {
        // For example, with view 500 and content 1000 the translation is held to -500..0, so -600
        // becomes -500 and 20 becomes 0; content of 300 always sits at 100.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2;
        }
        return Math.max(viewSize - contentSize, Math.min(0, trans));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Content that is fitted or narrower than the view reports no room either way, so a parent
        // pager may take the swipe.
        float contentWidth = mFitWidth * mScale;
        if (contentWidth <= getViewWidth()) {
            return false;
        }
        mMatrix.getValues(mValues);
        float x = mValues[Matrix.MTRANS_X];
        if (direction < 0) {
            // The 1-pixel slack counts an image within a pixel of its edge as already there, so
            // rounding left after keepInBounds does not hold the swipe back.
            return x < -1;
        }
        return x + contentWidth > getViewWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the switch handles the same event, so pinches and
        // double taps are recognised alongside panning.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch the pan is skipped but the last position still updates, so the
                // first pan after the pinch starts from where the finger is.
                if (!mScaleDetector.isInProgress()) {
                    panBy(x - mLastX, y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, follow one that stays, without a jump.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == mActivePointerId) {
                    // A pointer going up means at least two are down, and index 0 or 1, whichever
                    // is not lifting, stays on screen.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newIndex);
                    mLastX = event.getX(newIndex);
                    mLastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Keep a parent pager from taking the pinch as a swipe.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Zoomed in goes back to fitted; fitted zooms in around the tap.
            float target = mScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
            // Passing target/mScale makes zoomBy land exactly on the target; for example, at 1 the
            // factor is 2.5, and any zoom above 1 returns to 1.
            zoomBy(target / mScale, e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The view consumes every touch, so a click listener is called from here.
            return performClick();
        }
    }
}
