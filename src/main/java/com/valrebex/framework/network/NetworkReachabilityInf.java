/*
 * A single callback that passes a Result when the watched connectivity changes.
 */
package com.valrebex.framework.network;

/**
 * Listener for connectivity changes seen by NetworkReachability.
 */
public interface NetworkReachabilityInf {

	void onNetworkStatusChange(Result result);
}
