/*
 * Decodes base64 PNG text into bitmaps, and gives the share-button side in pixels by converting
 * its fixed dip size through Dips.
 */
package com.valrebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.valrebex.framework.common.Logger;

/**
 * Images that the SDK carries as base64 PNG strings.
 */
public class ImageUtils {

  private static final String TAG = ImageUtils.class.getSimpleName();

  /** Side of the player's share buttons, in dips. */
  private static final float IMAGE_SIZE_DIPS = 40.0F;

  /**
   * @return the decoded image, or null when the string is not a decodable image
   */
  public static Bitmap decodeImage(Context context, String base64Png) {
    try {
      byte[] bytes = Base64.decode(base64Png, Base64.DEFAULT);
      // decodeByteArray returns null instead of throwing when the bytes are not an image, so null
      // can come from this line as well as from the catch.
      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    } catch (RuntimeException e) {
      // bad base64 (IllegalArgumentException) or image data that a decoder rejects
      Logger.e(TAG, "image does not decode: " + e.getMessage());
      return null;
    }
  }

  /**
   * @return the side of the share buttons in pixels
   */
  public static int getImageSize(Context context) {
    // At a density of 2.0 the 40 dips give 80 pixels.
    return Dips.dipsToIntPixels(IMAGE_SIZE_DIPS, context);
  }
}
