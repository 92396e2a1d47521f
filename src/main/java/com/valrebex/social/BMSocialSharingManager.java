/*
 * Opens share screens for the YouTube link held in a BusinessRules model. shareTextUrl picks the
 * platform and builds a share URL with the link encoded as a query value. It launches that URL as
 * a view intent, or, for Facebook when its app is installed, as a plain-text share sent to that
 * app through a chooser. The Context passed in is used for every package lookup and activity
 * start.
 */
package com.valrebex.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;

import java.util.List;
import java.util.Locale;

/**
* Social Sharing Manager to handle all social Activities
*/
public class BMSocialSharingManager  {

  private final Context mContext;
  private final BusinessRules model;

  public enum SOCIAL_PLATFORMS {
    FACEBOOK, TWITTER, GOOGLE_PLUS;
  }

  public BMSocialSharingManager(Context context, BusinessRules model){
    mContext = context;
    this.model = model;
  }

  public static abstract class BUTTON_IDS {

    public static final int TWITTER_BTN_ID = 20;
    public static final int GPLUS_BTN_ID = 30;
    public static final int CLOSE_BTN_ID = 40;
    public static final int ANNOTATION_BTN_ID = 50;
    public static final int SHARE_BTN_ID = 60;
    public static final int YOUTUBEVIEW = 80;
    public static final int NONYTLAYOUTID = 90;
    public static final int PLAYCLICK = 80;
    public static final int FACEBBOK_BTN_ID = 100;
  }


  public void shareTextUrl(SOCIAL_PLATFORMS platform) {
    OperationResult mOperationResult = new OperationResult();
    mOperationResult.setOperationalCode(OperationResult.SUCCESS);
    String socialUrl = "";
    switch (platform) {

      case TWITTER:

          // Each branch encodes the link with ':', '/', '?' and '=' left as is, so only characters
          // such as '&' and spaces get percent-escaped and the link's own query cannot split the
          // outer one.
          socialUrl = "http://twitter.com/intent/tweet?text=" + Uri.encode(model.getYoutubeLink(), ":/?=");

          initViewIntent(socialUrl);
        mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.SUCCESSFUL_SHARED_ON_TWITTER);
        break;


      case FACEBOOK:

          socialUrl = "http://m.facebook.com/sharer.php?u=" + Uri.encode(model.getYoutubeLink(), ":/?=");
          // Falls back to the mobile web sharer when the Facebook app is not installed.
          if (appInstalled("com.facebook.katana"))
            initShareIntent(socialUrl, "com.facebook.katana");
          else
            initViewIntent(socialUrl);

          mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.SUCCESSFUL_SHARED_ON_FACEBOOK);


        break;


      case GOOGLE_PLUS:

          socialUrl = "https://plus.google.com/share?url=" + Uri.encode(model.getYoutubeLink(), ":/?=");
          System.out.println("url--" + socialUrl);
          // Both branches open the share URL through initViewIntent, so the installed check does
          // not change what is launched.
          if (appInstalled("com.google.android.apps.plus")){
            System.out.println("Case1 ");
            initViewIntent(socialUrl);
          }
          else{
            System.out.println("Case2 ");
            initViewIntent(socialUrl);
          }

          mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.SUCCESSFUL_SHARED_ON_GOOGLEPLUS);


        break;


    }

  }

  private boolean appInstalled(String packageName) {
    PackageManager pm = mContext.getPackageManager();
    boolean app_installed = false;
    try {
      // getPackageInfo throws NameNotFoundException for a package that is not installed, which
      // gives the false result.
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }


  public void initViewIntent(String url) {
    // Whitespace is trimmed before parsing so padded URLs still form a usable Uri.
    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
    mContext.startActivity(browse);
  }

  private void initShareIntent(String url, String packageToCompare) {
    boolean found = false;
    Intent share = new Intent(android.content.Intent.ACTION_SEND);


    share.setType("text/plain");


    // Asks for every activity that accepts plain-text ACTION_SEND; when the list is empty nothing
    // is launched.
    List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(share, 0);

    if (!resInfo.isEmpty()) {
      for (ResolveInfo info : resInfo) {
        // Picks the first handler whose lowercased package or activity name contains
        // packageToCompare, so that argument must be given in lower case.
        if (info.activityInfo.packageName.toLowerCase(Locale.getDefault()).contains(packageToCompare) ||
            info.activityInfo.name.toLowerCase(Locale.getDefault()).contains(packageToCompare)) {
          share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
          share.putExtra(Intent.EXTRA_TEXT, url);
          share.setPackage(info.activityInfo.packageName);
          found = true;
          break;
        }
      }
      // When no handler matches, the method returns without starting anything, so an installed app
      // with no matching text share target shows no screen.
      if (!found)
        return;

      mContext.startActivity(Intent.createChooser(share, "Select"));
    }

  }

}
