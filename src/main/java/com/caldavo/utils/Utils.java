/*
 * Static helpers: a blank-string check that the other helpers use, a plain dialog and a toast,
 * email and tablet tests, a package lookup and a locale switch.
 */
package com.caldavo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Patterns;
import android.widget.Toast;

import com.caldavo.R;

import java.util.Locale;

public class Utils {

    /**
     * True for null, empty and blank strings.
     */
    public static boolean isEmptyString(String str) {
        // trim makes whitespace-only input count as empty; for example "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * A plain dialog with an OK button. An empty or null title gives a dialog without a title.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!isEmptyString(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmailValid(String email) {
        // Blank input is rejected before the pattern runs, so a null email never reaches the
        // matcher.
        return !isEmptyString(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout. LARGE and XLARGE count as a tablet; SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 only asks whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets the default locale and the resources' configuration, for the application and for the
     * given context, to the language code (for example "es").
     */
    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // The default locale affects formatting that names no locale. The configuration updates
        // below make later resource lookups use the new language.
        Locale.setDefault(locale);
        updateConfiguration(context.getResources(), locale);
        // An activity's resources and the application's can be separate objects, so both are
        // updated to keep strings read from either in the same language.
        updateConfiguration(context.getApplicationContext().getResources(), locale);
    }

    private static void updateConfiguration(Resources resources, Locale locale) {
        // Copies the current configuration so that only the locale changes and every other setting
        // is kept.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
