/*
 * A lazily created singleton whose applyTypeface sets a style of the default typeface on a text
 * view. The context passed to getInstance is never used.
 */
package com.caldavo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the app's typeface to text views. The app ships no font file, so this is the default
 * typeface in the requested style.
 */
public class TypefaceUtils {
    private static TypefaceUtils INSTANCE;

    private TypefaceUtils() {
    }

    public static synchronized TypefaceUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new TypefaceUtils();
        }
        return INSTANCE;
    }

    /**
     * @param style one of Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC
     */
    public void applyTypeface(TextView textView, int style) {
        // Typeface.create with the default family changes only the style; for example BOLD gives
        // the default bold face.
        textView.setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }
}
