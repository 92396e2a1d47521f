package com.valrebex.vast.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valrebex.util.Util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * <P> Class used to encapsulate all the user's device information. </P> <p></p>
 * <P> Class name : (@link DeviceInfo) </P>
 * 
 */
public class DeviceInfo {

	/**
	 * Connection codes 0 to 6 are the values getConnectionType can return.
	 */
	private static final String ANDROID = "Android";

	private static final int UNKNOWN_CONNECTION_TYPE = 0;
	
	private static final int ETHERNET  = 1;
	
	private static final int WIFI = 2;
	
	private static final int CELLULAR_DATA = 3;
	
	private static final int CELLULAR_DATA_2G = 4;
	
	private static final int CELLULAR_DATA_3G = 5;
	
	private static final int CELLULAR_DATA_4G = 6;
	
	private static final String DOT = ".";

	private final String NO_VALUE= "";
	
    private static final String HTTP_AGENT = "http.agent";


	private Activity            mActivity;

	private TelephonyManager    mTelephonyMgr;

	private WifiManager mWifiManager;

	/**
	 * @param mContext is the reference to application context
	 */
	public DeviceInfo(Context mContext){
		mActivity = (Activity) mContext;
		mTelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		mWifiManager  = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
	}
	
	
	/**
	 * <P> Method used to get device id  </P>
	 * 
	 * @param mContext is the reference to application context
	 */
	public String getDeviceID(Context mContext){
	    return Util.getDeviceID(mContext);
	}
    

	/**
	 *  <P> Method used to get advertisingId </P> *
	 * @return the advertising id
	 */
	public String getIdentifierForAdvertisers() {
	    return Util.getAdvertisingId(mActivity);
	}
	
	/**
	 * <P> Method used to get the ip address of the device. </P> **
	 * 
	 * @return IP address of the device that the ad will be shown on
	 */
	public String getIpAddress(){
		// Stays empty when no address is found or the needed permissions are missing.
		String connectionIp = NO_VALUE;


        ConnectivityManager connMgr = (ConnectivityManager) 
        this.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // check permissions
        if (Util.hasPermission(Manifest.permission.ACCESS_WIFI_STATE, mActivity) && wifi != null && wifi.isConnected()) {
        	// Taken only when ACCESS_WIFI_STATE is held and Wi-Fi is connected.
        	int ip = mWifiManager.getConnectionInfo().getIpAddress();
        	// The platform gives the address little-endian, so intToIp prints the low byte first.
        	connectionIp = intToIp(ip);	
        }else {
            // otherwise take the last non-loopback address of the network interfaces
            if (Util.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE, mActivity)) {
                try {
                    // Every interface and address is visited and each non-loopback one overwrites
                    // the last, so the final one wins. It may be an IPv6 address.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                connectionIp = inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    // do nothing
                }
            } 
        }

		// A SocketException partway through keeps whatever address was found before it.
		return connectionIp;
	}
	
	/**
	 * <P> Method used to get the user device OS family. </P> **
	 * 
	 * @return "Android"
	 */
	public String getOS(){
		return ANDROID;
	}

	/**
	 * <P> Get Connection Carrier name </P> **
	 * 
	 * @return Carrier or ISP (e.g., "VERIZON") using exchange-specific strings.
	 */
	public String getCarrier(){
		String carrier = NO_VALUE;

		// check for android permissions
		if (Util.hasPermission(Manifest.permission.READ_PHONE_STATE, mActivity)) {
			// Empty without READ_PHONE_STATE.
			carrier = mTelephonyMgr.getNetworkOperatorName();
		}

		return carrier;
	}

	/**
	 * <P> Get the Device make </P>
	 * 
	 * @return Device make (e.g.,"Apple")
	 */
	public String getMake(){
		return  Build.MANUFACTURER;
	}

	/**
	 * <P> Get the Device Model </P>
	 * 
	 * @return Device model (e.g.,"iProd" )
	 */
	public String getModel(){
		return Build.MODEL;
	}

	/**
	 * @return the limit ad tracking flag
	 */
	@SuppressWarnings("static-access")
    public int getLimitAdTracking(){

	    // Passes the Activity from the constructor.
	    return Util.getLimitAdTracking(mActivity);
	}

	/**
	 * <P> Get the Operating system Version OSVersion </P>
	 * 
	 * @return Operating system version (e.g.,"5.x") using exchange-specific strings.
	 */
	public String getOSVersion(){
		return Build.VERSION.RELEASE;
	}

	/**
	 * <P> Get the Network connectivity Type </P>
	 * 
	 * @return the connection type code (e.g., 2 for WiFi)
	 */
	public int getConnectionType(){
		// Returns 0 (unknown) when ACCESS_NETWORK_STATE is not held.
		int connectionType=UNKNOWN_CONNECTION_TYPE;

		if (Util.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE, mActivity)) {

			connectionType = getInternetConnectionType();
		}
		
		return connectionType;
	}
	
	
	 /**
    * Returns the type code for the device type. <p> The standardized "VAST"
    * values for device type are listed below:
    * <ul>
    * <li>0 = Unknown</li>
    * <li>1 = Mobile/Tablet (Default)</li>
    * <li>2 = Personal Computer</li>
    * <li>3 = Connected TV</li>
    * <li>4 = Phone</li>
    * <li>5 = Tablet</li>
    * <li>6 = Connected Device</li>
    * <li>7 = Set Top Box</li>
    * </ul>
    * 
    * @return the type code for the device type.
    */
	public int getDeviceType(){
	    // For now set to "Mobile/tablet" 
		return 1;
	}
	
	
	/**
     * @return  the User-Agent of the browser.
     */
    public String getUserAgent()
    {
        // System.getProperty returns null when the property is unset, so callers can get null
        // here.
        return System.getProperty( HTTP_AGENT );

    }

	/**
	 * <P> Format of int to ip address </P>*
	 * @param i is the int to convert as ipAddress
	 *   
	 * @return IP address.
	 */
	private String intToIp(int i) {

		return ( i & 0xFF) + DOT + ((i >> 8 ) & 0xFF) + DOT +
				((i >> 16 ) & 0xFF) + DOT + ((i >> 24 ) & 0xFF );
	}
	
	/**
	 * <P> Get the internet connection type </P>
	 * 
	 * @return The connection type. 
	 */
	private int getInternetConnectionType(){
		// Checked in a fixed order: Ethernet, then Wi-Fi, then mobile, then WiMAX. The first
		// connected one wins, so Ethernet hides Wi-Fi. With none connected, 0 is returned.
		int connectionType = UNKNOWN_CONNECTION_TYPE;
		ConnectivityManager connMgr = (ConnectivityManager) 
				this.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        if (networkInfo != null &&  networkInfo.isConnected()) {
        	// We are connected to Ethernet
            connectionType = ETHERNET;
        } else {

            // Get WiFi status
             networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null && networkInfo.isConnected()) {
            	// We are connected to WiFi
                connectionType = WIFI;
                
            } else if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null &&
            		connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected() &&
            		connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                // We are on cellular of an unknown generation
                connectionType = CELLULAR_DATA;
            } else if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null &&
            		connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {

                networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // GPRS and EDGE count as 2G, anything else as 3G
                if (networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_GPRS
                        && networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_EDGE) {
                    connectionType = CELLULAR_DATA_3G;
                } else {
                    connectionType = CELLULAR_DATA_2G;
                }
            } else if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX)!=null &&
            		connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected()) {
                // WiMAX is reported with the 4G code.
                connectionType = CELLULAR_DATA_4G;
            }
        }

        return connectionType;
	}


}
