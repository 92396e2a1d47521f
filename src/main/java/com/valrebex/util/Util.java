/*
 * Gathers static helpers for preference storage of offers and the advertising ID, device and
 * network details, MRAID feature support and error reporting injected as JavaScript, calendar
 * intents built from MRAID event JSON, and launchers for the video player activities.
 * generateAdvertisingId writes the ID and tracking flag on a background thread into the
 * "boom_preference" file, which getAdvertisingId and getLimitAdTracking read back with defaults
 * until that write lands. setSupportedServices stores the TelephonyManager that the SMS and
 * telephone checks read, so those checks must run through it. Offer flags live in the default
 * shared preferences, which is a separate store.
 */
package com.valrebex.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.WebView;

import com.valrebex.activities.BMNonYoutubePlayerActivity;
import com.valrebex.activities.BMYouTubePlayerViewActivity;
import com.valrebex.framework.common.Logger;
import com.valrebex.handler.BusinessRules;
import com.valrebex.mraid.BOOMMRAIDView;
import com.valrebex.videotracker.ValreBexResourceManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Class to hold all utilities methods
*/
public class Util {

  public static String url;

  private static final String TAG = Util.class.getSimpleName();

  /**
   * Assigned only in setSupportedServices; isSmsSupported and isTelSupported dereference it, so
   * they must not run before that assignment.
   */
  private static TelephonyManager telephonyManager;
  private static final String DESCRIPTION = "description";
  private static final String LOCATION = "location";
  private static final String START = "start";
  private static final String END = "end";
  private static final String TITLE = "title";
  private static final String SUMMARY = "summary";
  private static final String RECURRENCE = "recurrence";
  private static final String FREQUENCY = "frequency";
  private static final String INTERVAL = "interval";
  private static final String EXPIRES = "expires";
  private static final String DAYS_IN_WEEK = "daysInWeek";
  /**
   * Indexed by the day numbers in an event's daysInWeek array, with 0 as Sunday, to build RRULE
   * BYDAY codes.
   */
  private static final String[] WEEK_DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
  /**
   * RRULE UNTIL values must be in UTC and in this compact form, so expiry times are reformatted
   * with it.
   */
  private static final String UNTIL_FORMAT = "yyyyMMdd'T'HHmmss'Z'";
  private static final String VND_ANDROID_CURSOR_ITEM_EVENT = "vnd.android.cursor.item/event";
  /**
   * Pattern used to parse the start, end and expires strings: date, hour and minute followed by a
   * zone offset, with no seconds field.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mmZZZZZ";
  private static final String RULE = "FREQ=";
  private static final String YEAR = "yyyy";
  private static final String MONTH = "MM";
  private static final String DATE = "dd";
  private static final String HOUR = "HH";
  private static final String MINUTE = "mm";

  // services related info
  public static final String CALENDAR = "calendar";
  public static final String INLINE_VIDEO = "inlineVideo";
  public static final String STORE_PICTURE = "storePicture";
  public static final String SMS = "sms";
  public static final String TEL = "tel";

  // Permissions
  public static final String ANDROID_PERMISSION_SEND_SMS = "android.permission.SEND_SMS";
  public static final String ANDROID_PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

  private static final String[] alCanAppSupportedNativeFeature = {
          CALENDAR, INLINE_VIDEO, STORE_PICTURE, SMS,
          TEL
  };

  /**
   * Fixed-size list backed by the array above; add or remove throws UnsupportedOperationException.
   */
  public static final List<String> canAppSupportedNativeFeature = Arrays.asList(alCanAppSupportedNativeFeature);
  public static final String ADVERTISING_ID = "advertising_id";
  public static final String LIMIT_AD_TRACKING = "limit_ad_tracking";

  /**
   * method to save Data into shared preferences
   *
   * @param context
   * @param key
   * @param value
   */

  public static void saveInPrefs(Context context, String key, String value) {

    // Empty keys or values are ignored, so this cannot clear a saved entry; apply() writes to disk
    // asynchronously.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      prefs.edit().putString(key, value).apply();
    }
  }

  /**
   * Method to check whether specified OfferId is already present in shared
   * preferences
   *
   * @param context
   * @param offerId
   * @return
   */

  public static boolean isOfferAlreadyAvailed(Context context, String offerId) {

    boolean isAvailed = false;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Any non-empty value stored under the offer ID counts as availed, whatever that value is.
    String valueSaved = prefs.getString(offerId, "");
    if (!TextUtils.isEmpty(valueSaved)) {
      isAvailed = true;
    }
    return isAvailed;

  }

  /**
   * Method to return limit Ad Tracking value
   *
   * @return
   */
  public static int getLimitAdTracking(Context context) {
    SharedPreferences pref = context.getSharedPreferences("boom_preference", Context.MODE_PRIVATE);
    // Returns 1 when limit ad tracking was on at the last completed generateAdvertisingId run, and
    // 0 otherwise, including before any run.
    return pref.getInt(LIMIT_AD_TRACKING, 0);
  }

  /**
   * method to convert specified time into time format(say 24.25)
   *
   * @param timeToConvert
   * @return
   */
  public static String convertToMMSS(long timeToConvert) {

    // The modulo drops hours: 125000 ms gives "02.05", and 3725000 ms (62 min 5 s) also gives
    // "02.05".
    return String.format(Locale.getDefault(), "%02d.%02d",
            TimeUnit.MILLISECONDS.toMinutes(timeToConvert) % TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(timeToConvert) % TimeUnit.MINUTES.toSeconds(1));

  }


  /**
   * Method to detect if its Youtube video
   *
   * @param model
   * @return
   */
  public static boolean isYoutubeVideo(BusinessRules model) {
    // A null ID and the sentinel values "NonYoutube" and "Mraid" (exact case) mean not YouTube;
    // any other value is treated as a YouTube ID.
    if (model.getYoutubeId() != null
        && !model.getYoutubeId().equals("NonYoutube") && !model.getYoutubeId().equals("Mraid")) {
      return true;
    }
    return false;
  }

  /**
   * method to return whether the app has the provided permissions or not
   *
   * @param permission
   * @param context
   * @return
   */
  public static boolean hasPermission(String permission, Context context) {
    PackageManager pm = context.getPackageManager();

    // Checks the grant held by this app's own package name.
    int hasPerm = pm.checkPermission(permission, context.getPackageName());
    return (hasPerm == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Get Valid UserAgent
   */
  public static String getUseragent(Activity mActivityContext) {
    // Builds a throwaway WebView to read its default user agent, so this must run on the main
    // thread; the whole string is then percent-encoded, spaces included.
    return Uri.encode(new WebView(mActivityContext).getSettings().getUserAgentString());
  }

  /**
   * Gives the IpAddress
   */
  public static String getIpAddress() {
    try {
      // Returns the first non-loopback IPv4 address in interface enumeration order. IPv6 addresses
      // are skipped, and an empty string means none was found or enumeration failed.
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        if (addrs.size() > 0) {
          for (InetAddress addr : addrs) {
            if (!addr.isLoopbackAddress()) {
              String sAddr = addr.getHostAddress();
              boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
              if (isIPv4) {
                return sAddr;
              }
            }
          }
        }
      }
    } catch (SocketException ex) {
      Logger.e(TAG, ex.getMessage());
    }
    return "";
  }

  /**
   * Gives the AppBundle package
   */
  public static String getAppBundle(Activity mActivityContext) {
    return mActivityContext.getPackageName();
  }

  /**
   * Gives the CountryCode
   */
  public static String getCountryCode(Activity mActivityContext) {
    // The country comes from the current configuration locale and may be empty when that locale
    // has no region.
    String mCountryCode = mActivityContext.getResources().getConfiguration().locale.getCountry();
    return mCountryCode.toUpperCase();
  }

  /**
   * Gives the Device ID
   */
  public static String getDeviceID(Context mContext) {
    return Settings.Secure.getString(mContext.getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }

  /**
   * checking if pre-roll is user selected
   *
   * @return
   */
  public static boolean hasUserSelectedPrerollType() {
    boolean isPrerollSelected = false;

    // Only PREROLL yields true; every other player type keeps the default false.
    switch (ValreBexResourceManager.getInstance().mEnumUserSelectedVideoPlayerType) {
      case PREROLL:
        isPrerollSelected = true;
        break;
    }

    return isPrerollSelected;
  }

  /**
   * checking if reward is user selected
   *
   * @return
   */
  public static boolean hasUserSelectedReward() {
    boolean isRewardSelected = false;
    // Only REWARDS yields true here.
    switch (ValreBexResourceManager.getInstance().mEnumUserSelectedVideoPlayerType) {
      case REWARDS:
        isRewardSelected = true;
        break;
    }
    return isRewardSelected;
  }


  /**
   * Opens the system calendar editor prefilled from an MRAID event JSON. Description, location,
   * start and end are required, and their absence throws JSONException, while summary, recurrence
   * and its parts are optional. CalendarContract needs API 14.
   */
  @TargetApi(14)
  public static void createCalenderEvent(Context mContext, String eventJSON) throws JSONException {


    JSONObject event = new JSONObject(eventJSON);
    Intent intent = new Intent(Intent.ACTION_EDIT);
    intent.setType(VND_ANDROID_CURSOR_ITEM_EVENT);
    // getString(DESCRIPTION) is evaluated as the fallback argument before optString runs, so a
    // missing description throws even when a summary is present.
    intent.putExtra(TITLE, event.optString(SUMMARY, event.getString(DESCRIPTION)));
    intent.putExtra(Events.DESCRIPTION, event.getString(DESCRIPTION));
    intent.putExtra(Events.EVENT_LOCATION, event.getString(LOCATION));
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    Date startDate = new Date();
    Date endDate = new Date();

    String startDateString = event.getString(START);
    String endDateString = event.getString(END);

    // A parse failure is logged and rethrown as JSONException so callers handle a single exception
    // type.
    try {
      startDate = dateFormat.parse(startDateString);
      endDate = dateFormat.parse(endDateString);
    } catch (ParseException e) {
      Logger.e(TAG, e.getMessage());
      throw new JSONException(e.getMessage());
    }

    // The parsed instant is split into local-time fields in the default time zone and rebuilt with
    // GregorianCalendar in that same zone, giving the start time to the minute in epoch
    // milliseconds.
    int startYear = Integer.parseInt((String) DateFormat
        .format(YEAR, startDate));
    int startMonth = Integer.parseInt((String) DateFormat
        .format(MONTH, startDate));
    int startDay = Integer.parseInt((String) DateFormat
        .format(DATE, startDate));
    int startHours = Integer.parseInt((String) DateFormat
        .format(HOUR, startDate));
    int startMinutes = Integer.parseInt((String) DateFormat
        .format(MINUTE, startDate));

    // MM is 1-based while GregorianCalendar months are 0-based, so a formatted "05" becomes month
    // 4.
    GregorianCalendar startCalendar = new GregorianCalendar(startYear,
        startMonth - 1, startDay, startHours, startMinutes);

    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
        startCalendar.getTimeInMillis());

    int endYear = Integer.parseInt((String) DateFormat
        .format(YEAR, endDate));
    int endMonth = Integer.parseInt((String) DateFormat
        .format(MONTH, endDate));
    int endDay = Integer.parseInt((String) DateFormat
        .format(DATE, endDate));
    int endHours = Integer.parseInt((String) DateFormat
        .format(HOUR, endDate));
    int endMinutes = Integer.parseInt((String) DateFormat
        .format(MINUTE, endDate));

    GregorianCalendar endCalendar = new GregorianCalendar(endYear,
        endMonth - 1, endDay, endHours, endMinutes);

    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
        endCalendar.getTimeInMillis());
    intent.putExtra(Events.ALL_DAY, false);

    JSONObject recurrence = event.optJSONObject(RECURRENCE);
    if (recurrence != null) {
      // Frequency is uppercased with Locale.US so locale rules such as the Turkish dotless i
      // cannot alter it; "weekly" with interval 2 gives "FREQ=WEEKLY;INTERVAL=2".
      String rule = RULE + recurrence.getString(FREQUENCY).toUpperCase(Locale.US);
      if (recurrence.has(INTERVAL)) {
        rule += ";INTERVAL=" + recurrence.getInt(INTERVAL);
      }
      if (recurrence.has(EXPIRES)) {
        SimpleDateFormat untilFormat = new SimpleDateFormat(UNTIL_FORMAT, Locale.US);
        // The expiry is parsed with the event's own format and then written in UTC, as RRULE UNTIL
        // requires; a bad expiry string surfaces as JSONException.
        untilFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
          rule += ";UNTIL=" + untilFormat.format(dateFormat.parse(recurrence.getString(EXPIRES)));
        } catch (ParseException e) {
          throw new JSONException(e.getMessage());
        }
      }
      JSONArray days = recurrence.optJSONArray(DAYS_IN_WEEK);
      // Day numbers [1, 3] append ";BYDAY=MO,WE"; a number outside 0..6 throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; days != null && i < days.length(); i++) {
        rule += (i == 0 ? ";BYDAY=" : ",") + WEEK_DAYS[days.getInt(i)];
      }
      intent.putExtra(Events.RRULE, rule);
    }
    // Every event is created as private and shown as busy.
    intent.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE);
    intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
    mContext.startActivity(intent);

  }

  private static boolean isCalendarSupported(List<String> supportedNativeFeatures, Context context) {

    // needs the calendar feature, API 14 or above and the WRITE_CALENDAR permission
    boolean retval = (supportedNativeFeatures.contains(CALENDAR) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (context.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED));
    Logger.d(TAG, "isCalendarSupported " + retval);
    return retval;

  }

  private static boolean isInlineVideoSupported(List<String> supportedNativeFeatures) {
    boolean retval = supportedNativeFeatures.contains(INLINE_VIDEO);
    Logger.d(TAG, "isInlineVideoSupported " + retval);
    return retval;
  }

  private static boolean isSmsSupported(Context context) {
    // SMS - PhoneNumber + PhoneType [Permission Check]
    boolean retval = false;
    if (hasPermission(ANDROID_PERMISSION_READ_PHONE_STATE, context) && hasPermission(ANDROID_PERMISSION_SEND_SMS, context)) {
      if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && telephonyManager.getLine1Number() != null) {
        retval = true;
      }
    }

    Logger.d(TAG, "isSmsSupported " + retval);
    return retval;
  }

  private static boolean isStorePictureSupported(List<String> supportedNativeFeatures) {
    // ONLY one we need to check is the nativeServices - set by the user ...
    boolean retval = supportedNativeFeatures.contains(STORE_PICTURE);
    Logger.d(TAG, "isStorePictureSupported " + retval);
    return retval;
  }

  private static boolean isTelSupported(Context context) {
    // Permission Check
    boolean retval = false;
    // Unlike the SMS check, only READ_PHONE_STATE is required; the radio and line number tests are
    // the same.
    if (hasPermission(ANDROID_PERMISSION_READ_PHONE_STATE, context)) {
      if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && telephonyManager.getLine1Number() != null) {
        retval = true;
      }
    }
    return retval;
  }

  public static void setSupportedServices(List<String> supportedNativeFeatures, Context context, BOOMMRAIDView mraidView) {

    // query the different "plugins" to determine support and pass the results to mraid.setSupports()
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    Logger.d(TAG, "setSupportedServices");
    // Each check's boolean is concatenated into the script as the literal true or false, for
    // example "mraid.setSupports(mraid.SUPPORTED_FEATURES.SMS, false);". The telephony service is
    // fetched first because the SMS and TEL checks read it.
    mraidView.injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.CALENDAR, " + isCalendarSupported(supportedNativeFeatures, context) + ");");
    mraidView.injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.INLINEVIDEO, " + isInlineVideoSupported(supportedNativeFeatures) + ");");
    mraidView.injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.SMS, " + isSmsSupported(context) + ");");
    mraidView.injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.STOREPICTURE, " + isStorePictureSupported(supportedNativeFeatures) + ");");
    mraidView.injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.TEL, " + isTelSupported(context) + ");");
  }

  /**
   * Method to launch Youtube Video Player
   *
   * @param activity
   * @param businessRules
   */
  public static void showVideoPlayerYT(Activity activity, BusinessRules businessRules) {


    // The model travels as the BUSINESSRULES extra and IS_REWARD is always true. Request code 300
    // is shared by all three launchers, so a result handler cannot tell them apart by code.
    Intent intent = new Intent(activity, BMYouTubePlayerViewActivity.class);
    intent.putExtra("BUSINESSRULES",
        businessRules);
    intent.putExtra("IS_REWARD", true);
    activity.startActivityForResult(intent, 300);

  }

  /**
   * Method to launch Youtube Video Player
   *
   * @param activity
   * @param businessRules              - BussineRules object with required info
   * @param playerLaunchedFromOfferlist- if hope for the video player is from offerlist
   * @param isRewardAlreadyGiven
   */
  public static void showVideoPlayerYT(Activity activity,
                                       BusinessRules businessRules, boolean playerLaunchedFromOfferlist, boolean isRewardAlreadyGiven) {


    Intent intent = new Intent(activity, BMYouTubePlayerViewActivity.class);
    intent.putExtra("BUSINESSRULES",
        businessRules);
    intent.putExtra("IS_REWARD", true);
    // Adds the offer-list origin and reward-already-given flags to the same extras as the
    // two-argument overload.
    intent.putExtra("playerLaunchedFromOfferlist", playerLaunchedFromOfferlist);
    intent.putExtra("isRewardAlreadyGiven", isRewardAlreadyGiven);
    activity.startActivityForResult(intent, 300);

  }

  /**
   * Method to launch Non-Youtube video player
   */
  public static void showVideoPlayerNonYT(Activity activity,
                                          BusinessRules businessRules) {

    // Uses the same extras and request code as the YouTube launchers but targets the non-YouTube
    // player activity.
    Intent intent = new Intent(activity,
        BMNonYoutubePlayerActivity.class);

    intent.putExtra("BUSINESSRULES",
        businessRules);
    intent.putExtra("IS_REWARD", true);

    activity.startActivityForResult(intent, 300);

  }

  /**
   * Method to return advertising Id
   *
   * @param context
   * @return
   */
  public static String getAdvertisingId(Context context) {
    SharedPreferences pref = context.getSharedPreferences("boom_preference", Context.MODE_PRIVATE);
    // Empty until generateAdvertisingId has stored a value, and also empty when that lookup
    // failed.
    return pref.getString(ADVERTISING_ID, "");
  }

  /**
   * method to check whether the play services is available or not
   *
   * @param context
   * @return
   */
  private static boolean checkPlayServices(Context context) {
    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    // Any status other than SUCCESS, including ones the user could repair, counts as unavailable.
    return (ConnectionResult.SUCCESS == status);
  }

  public static void fireErrorEvent(BOOMMRAIDView boommraidView, String message, String methodName) {

    // The message and method name are joined with a comma and escaped before being placed inside
    // single quotes, so quotes in the text cannot end the JavaScript string early.
    String error = "mraid.triggerErrorEvent('" + escapeJavaScriptString(message + "," + methodName) + "');";
    boommraidView.injectJavascript(error);
  }

  private static String escapeJavaScriptString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\':
        case '\'':
        case '"':
          sb.append('\\').append(c);
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        default:
          if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
            sb.append(String.format(Locale.US, "\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  public static String extractCDATA(String data) {
    // Input is trimmed first, and "<![CDATA[abc]]>" yields "abc", with anything after the closing
    // marker dropped. The offsets 9 and 8 are the lengths of the two accepted opening markers; the
    // second lacks '<' and closes at "]]". Text with neither prefix is returned trimmed, and an
    // opening marker without its closer throws IllegalStateException.
    String text = data.trim();
    if(text.startsWith("<![CDATA[")){
      String rest = text.substring(9);
      int end = rest.indexOf("]]>");
      if(end == -1){
        throw new IllegalStateException("argument starts with <![CDATA[ but cannot find pairing ]]&gt;");
      }
      text = rest.substring(0, end);
    }else if(text.startsWith("![CDATA[")){
      String rest = text.substring(8);
      int end = rest.indexOf("]]");
      if(end == -1){
        throw new IllegalStateException("argument starts with <![CDATA[ but cannot find pairing ]]&gt;");
      }
      text = rest.substring(0, end);
    }
    return text;
  }


  /**
   * method to generate ADVID usnig background thread and storing the same
   * into shared preferences
   *
   * @param context
   */
  public static void generateAdvertisingId(final Context context) {

    // Without Play Services nothing is stored, so the getters keep returning "" and 0.
    if (!checkPlayServices(context)) {
      Logger.d(TAG, "play service not available");

    } else {
      // getAdvertisingIdInfo blocks and must not be called on the main thread, hence the worker
      // thread.
      Thread advDetailsThread = new Thread() {
        @Override
        public void run() {


          String id = "";
          boolean isLAT = false;
          try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = adInfo.getId();
            isLAT = adInfo.isLimitAdTrackingEnabled();
            Logger.d(TAG, "ADV ID IS" + id);
          } catch (IOException | GooglePlayServicesRepairableException | IllegalStateException |
                  GooglePlayServicesNotAvailableException e) {
            Logger.e(TAG, e.getMessage());

          }


          // Written even after a failure, so a failed lookup overwrites any earlier ID with "" and
          // limit ad tracking with 0. commit() is synchronous, which this worker thread can
          // absorb.
          SharedPreferences preferences = context.getSharedPreferences("boom_preference", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString(ADVERTISING_ID, id);
          editor.putInt(LIMIT_AD_TRACKING, isLAT ? 1 : 0);
          editor.commit();


        }
      };
      advDetailsThread.start();
    }
  }

}
