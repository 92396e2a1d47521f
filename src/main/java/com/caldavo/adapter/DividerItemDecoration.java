package com.caldavo.adapter;

import android.content.Context;

/**
 * Divider between the rows of a RecyclerView list, drawn with the theme's android:listDivider.
 * Orientation is LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
