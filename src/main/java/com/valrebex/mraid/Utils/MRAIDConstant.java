/*
 * Holds the property-name strings for MRAID resize() and setOrientationProperties() calls, grouped
 * in two nested interfaces whose fields are implicitly public static final.
 */
package com.valrebex.mraid.Utils;

/**
 * Constants class for MRAID Module
 */
public class MRAIDConstant {

  // resize() property IDs
  public interface MRAID_RESIZE_PROPERTY {
    String WIDTH = "width";
    String HEIGHT = "height";
    String OFFSET_X = "offsetX";
    String OFFSET_Y = "offsetY";
    String CUSTOM_CLOSE_POSITION = "customClosePosition";
  }

  // setOrientationProperties() property IDs
  public interface MRAID_ORIENTATION_PROPERTY {
    String ALLOW_ORIENTATION_CHANGE = "allowOrientationChange";
    String FORCE_ORIENTATION = "forceOrientation";
  }

}
