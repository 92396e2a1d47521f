package com.valrebex.vast.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationInfo {

	public static final String BASE_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
	
	private Activity    mActivity;
 
	/**
     * @param mContext is the reference to application context
     */
    public ApplicationInfo(Context mContext){
        // Any non-Activity context passed here throws ClassCastException.
        mActivity = (Activity) mContext;
    }
    
    /**
     * <P> Get Android App_Version_code </P> **
     * @return version of the application to the exchange
     */
    public int getVersionCode() {
        // Stays 0 if the package cannot be found.
        int version = 0;
        try {
            PackageInfo packageInfo;
            packageInfo =   mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0); 
            
            version =  packageInfo.versionCode;
            
            
        } catch (PackageManager.NameNotFoundException e) {
            /* do nothing */
        }
        return version;
    }
	

	/**
	 * @return a unique identifier for the current view or screen of the
	 * | application
	 */
	public String getView()
	{
		// The simple class name of the Activity given to the constructor, e.g. "MainActivity". It
		// does not change as the user moves to other screens.
		return mActivity.getClass().getSimpleName();
	}
	
	/**
	 * <P> Get Application name </P>>
     * 
	 * @return Full name of the app to be displayed to advertisers
	 */
    public String getName()
    {
        // Returned when the package info cannot be found.
        String applicationName = "(unknown)";
        
        PackageManager packageManager = mActivity.getApplicationContext().getPackageManager();
        android.content.pm.ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mActivity.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        
        if (applicationInfo != null)
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        
        return applicationName;
    }
    		  
	// Most Android Apps are not websites and for these you can specify 
	// the reverse URL formatted app ID as the value
	/**
	 * <P> Method used to return app domain </P> **
	 * 
	 * @return Domain of the application.
	 */
	public String getDomain()
	{
		StringBuilder packageName = new StringBuilder(mActivity.getApplicationContext().getPackageName());
		// The package name is already the reverse URL formatted app ID, e.g. "com.example.app".
		return packageName.toString();
	}
	
	// 0 = App does not have a site TOS, or unknown
	// 1 = App has a site TOS
	public int getPrivacyPolicy()
	{
		// Always 0, meaning no site TOS or unknown.
		return 0;
	}
	
	public String getStoreUrl(Context context) {
		// Uses the package of the context passed in, not the one given to the constructor.
		return BASE_PLAY_STORE_URL + context.getPackageName();
	}
	
	/**
	 * <P> Mobile platform specific application identifier intended to uniquely identify the 
	 * application within a particular application store </P> **
	 * 
	 * @return iOS/Android Universal Application id.
	 */
	public String getBundle(){
		return mActivity.getApplicationContext().getPackageName();
	}
}
