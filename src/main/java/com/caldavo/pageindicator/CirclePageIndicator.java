/*
 * Draws one circle per page of a bound ViewPager and fills the selected one. setViewPager
 * registers the indicator as the pager's page-change listener; onPageSelected then updates
 * mCurrentPage and redraws. All three page callbacks are forwarded to the optional listener set
 * through setOnPageChangeListener. The size depends on the page count at measure time, so
 * notifyDataSetChanged must be called when the adapter's page count changes.
 */
package com.caldavo.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager's adapter. Every circle is outlined in the
 * stroke colour; the current page's circle is filled with the fill colour.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Sizes in dp, converted to pixels with the screen density in the constructor. For example, at
     * density 2 the radius is 8 px and the stroke 2 px.
     */
    private static final float DEFAULT_RADIUS_DP = 4f;
    private static final float DEFAULT_STROKE_DP = 1f;

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels; circle centres are three radii apart.
     */
    private float mRadius;
    /**
     * When true the row is centred between the paddings; otherwise it starts at the left padding.
     */
    private boolean mCentered;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = DEFAULT_RADIUS_DP * density;
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(DEFAULT_STROKE_DP * density);
        mPaintStroke.setColor(Color.LTGRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the listener is never added twice.
        if (mViewPager == view) {
            return;
        }
        // The pager must already have its adapter, otherwise binding throws.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null) {
            // Detaches from the previous pager so it no longer drives this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // Layout is requested because the new pager's page count, and so the width, may differ.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Calling this before a pager is bound throws.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // The pager clamps the index to its pages.
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept: a new one replaces the old, and null removes it.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Returns zero when unbound or without an adapter, so onDraw draws nothing and onMeasure keeps
     * only the padding.
     */
    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Circles are 2 * radius wide with one radius between them.
     */
    private float getRowWidth(int count) {
        // Example: radius 8 px, stroke 2 px and 3 pages give 3*16 + 2*8 + 2 = 66 px.
        return count * 2 * mRadius + (count - 1) * mRadius + mPaintStroke.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamps a page index left over from an adapter that had more pages.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }

        // Outlines are drawn at the radius minus half the stroke, so their outer edge lines up
        // with the filled circle. The row also starts half a stroke in from the padding.
        float half = mPaintStroke.getStrokeWidth() / 2;
        float left = getPaddingLeft() + half;
        if (mCentered) {
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            // For example, 100 px of space inside the padding and a 66 px row start the row 17 px
            // further right.
            left += (available - getRowWidth(count)) / 2;
        }
        // Circles sit at the vertical middle of the area inside the top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float strokeRadius = mRadius - half;

        for (int i = 0; i < count; i++) {
            // With radius 8 px, page 2's centre lies 2*3*8 = 48 px right of page 0's.
            float cx = left + mRadius + i * 3 * mRadius;
            if (i == mCurrentPage) {
                canvas.drawCircle(cx, cy, mRadius, mPaintFill);
            }
            // A zero stroke width skips the outline, leaving only the filled current circle.
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, strokeRadius, mPaintStroke);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The wanted size is the row plus padding across, and one circle plus stroke high (18 px
        // for radius 8 and stroke 2), rounded up. resolveSize then keeps it within the parent's
        // limits.
        int width = getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (int) Math.ceil(getRowWidth(count)) : 0);
        int height = getPaddingTop() + getPaddingBottom()
                + (int) Math.ceil(2 * mRadius + mPaintStroke.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
