/*
 * Turns MRAID property values into the integer codes defined here. String names map by list
 * position onto the orientation and close-position constants, and JSON lookups fall back to 0 or
 * an empty string instead of throwing.
 */
package com.valrebex.mraid.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MRAIDUtils {

 public static String url;
 public static final int FORCE_ORIENTATION_PORTRAIT = 0;
 public static final int FORCE_ORIENTATION_LANDSCAPE = 1;
 public static final int FORCE_ORIENTATION_NONE = 2;

 /**
  * The list order matches the constants, so "landscape" gives 1. Null, or any unlisted or
  * differently cased name, gives FORCE_ORIENTATION_NONE.
  */
 public static int forceOrientationFromString(String string) {
  List<String> names = Arrays.asList("portrait", "landscape",
          "none");
  int idx = names.indexOf(string);
  if (idx == -1) {
   idx = FORCE_ORIENTATION_NONE;
  }

  return idx;
 }

 /**
  * A missing or non-numeric key yields 0, so a stored 0 cannot be told apart from an absent value;
  * only JSONException is swallowed.
  */
 public static int getMraidIntProperties(JSONObject jsonObject, String key) {
  int retValue = 0;
  try {
   retValue = jsonObject.getInt(key);
  } catch (JSONException e) {
  }

  return retValue;
 }

 public static String getMraidStringProperties(JSONObject jsonObject, String key) {
  String retValue = "";
  try {
   retValue = jsonObject.getString(key);
  } catch (JSONException e) {
  }

  return retValue;
 }

 public final static int CUSTOM_CLOSE_POSITION_TOP_LEFT = 0;
 public final static int CUSTOM_CLOSE_POSITION_TOP_CENTER = 1;
 public final static int CUSTOM_CLOSE_POSITION_TOP_RIGHT = 2;
 public final static int CUSTOM_CLOSE_POSITION_CENTER = 3;
 public final static int CUSTOM_CLOSE_POSITION_BOTTOM_LEFT = 4;
 public final static int CUSTOM_CLOSE_POSITION_BOTTOM_CENTER = 5;
 public final static int CUSTOM_CLOSE_POSITION_BOTTOM_RIGHT = 6;

  public static int customClosePositionFromString(String string) {
    List<String> names = Arrays.asList("top-left", "top-center",
            "top-right", "center",
            "bottom-left", "bottom-center",
            "bottom-right");
    // Position in the list equals the constant value, so "bottom-left" gives 4; unknown names
    // default to top-right (2).
    int idx = names.indexOf(string);
    if (idx == -1) {
    	idx = CUSTOM_CLOSE_POSITION_TOP_RIGHT;
    }

    return idx;
  }
}
