/*
 * The value handed to NetworkReachabilityInf listeners about network availability.
 */
package com.valrebex.framework.network;

public class Result {
	public void setNetworkAvailable(boolean available) {

	}
}
