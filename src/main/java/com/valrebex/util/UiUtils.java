/*
 * Wraps the bitmap decoded by ImageUtils in a BitmapDrawable tied to the context's resources, so
 * the drawable takes that display's density.
 */
package com.valrebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables that the SDK carries as base64 PNG strings.
 */
public class UiUtils {

  /**
   * @return the decoded image as a drawable, or null when the string is not a decodable image
   */
  public static Drawable decodeImage(Context context, String base64Png) {
    Bitmap bitmap = ImageUtils.decodeImage(context, base64Png);
    // A failed decode passes on as null, never as an empty drawable.
    if (bitmap == null) {
      return null;
    }
    return new BitmapDrawable(context.getResources(), bitmap);
  }
}
