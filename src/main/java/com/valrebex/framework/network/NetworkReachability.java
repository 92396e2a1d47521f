/*
 * A broadcast receiver that tells a listener whether the device has a network. It ignores the
 * first broadcast each instance receives. For every later one it logs the connectivity extras,
 * asks ConnectivityManager whether Wi-Fi or mobile is connected, wraps the answer in a Result and
 * hands it to the NetworkReachabilityInf set through setNetworkReachabilityInf. Without a
 * listener, changes are only logged.
 */
package com.valrebex.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkReachability extends BroadcastReceiver {

	private final String TAG = "NetworkReachability";
	/**
	 * Per-instance state: a newly created receiver skips its first broadcast again.
	 */
	private boolean firstCallbackSeen = false;
	private NetworkReachabilityInf mNetworkReachabilityInf = null;
	
	public void setNetworkReachabilityInf(NetworkReachabilityInf networkReachabilityInf) {
		mNetworkReachabilityInf = networkReachabilityInf;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "in onReceive");

		if (firstCallbackSeen) {
			Log.v(TAG, "Its second call from broadcast envoker");
			// These extras are read only for the log line; the availability decision below ignores
			// them and queries ConnectivityManager directly.
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			String reason = intent
					.getStringExtra(ConnectivityManager.EXTRA_REASON);
			boolean isFailover = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_IS_FAILOVER, false);

			// Network object for which connectivity changed
			NetworkInfo currentNetworkInfo = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Network object if failover is occurred
			NetworkInfo otherNetworkInfo = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
			Log.i(TAG, "Status : " + noConnectivity + ", Reason :" + reason
					+ ", FailOver :" + isFailover + ", Current Network Info : "
					+ currentNetworkInfo + ", OtherNetwork Info :"
					+ otherNetworkInfo);
			Result result = new Result();
			if (isNetworkAvailable(context)) {
				result.setNetworkAvailable(true);
			} else {
				result.setNetworkAvailable(false);
			}

			Log.d(TAG, result.toString());
			if (mNetworkReachabilityInf != null) {
				mNetworkReachabilityInf.onNetworkStatusChange(result);
			}

		} else {
			firstCallbackSeen = true;
			Log.v(TAG, "Its first call from broadcast envoker");
		}

	}

	/**
	 * Checks only the Wi-Fi and mobile network types. A type for which getNetworkInfo returns null
	 * counts as not connected, so Wi-Fi connected on a device with no mobile entry gives true.
	 */
	public boolean isNetworkAvailable(Context context) {
		Log.d(TAG, "isNetworkAvailable Start");
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = false;
		if (networkInfo != null) {
			isWifiConn = networkInfo.isConnected();
		}
		networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isMobileConn = false;
		if (networkInfo != null) {
			isMobileConn = networkInfo.isConnected();
		}

		Log.d(TAG, "Wifi connected: " + isWifiConn);
		Log.d(TAG, "Mobile connected: " + isMobileConn);

		// Both flags are already computed, so the non-short-circuit | gives the same result as ||.
		return (isWifiConn | isMobileConn);
	}
}
