/*
 * Rounds the platform's dip-to-pixel conversion to the nearest whole pixel, using the display
 * metrics of the given context.
 */
package com.valrebex.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class Dips {

  /**
   * 10 dips at a density of 2.0 give 20 pixels.
   */
  public static int dipsToIntPixels(float dips, Context context) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
        context.getResources().getDisplayMetrics()));
  }
}
