package com.caldavo.pageindicator;

import android.support.v4.view.ViewPager;

/**
 * Extending OnPageChangeListener lets the indicator follow page changes of the bound ViewPager
 * itself. Callers that also need those events register through setOnPageChangeListener to receive
 * them forwarded.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The ViewPager to which the indicator will be bound.
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The ViewPager to which the indicator will be bound.
     * @param initialPosition The position of the ViewPager that will be shown after binding it.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item The new current page
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();
}
