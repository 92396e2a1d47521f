/*
 * HTTP methods that NetworkManager passes on to NetworkClient.
 */
package com.caldavo.network;

public enum RequestMethod {
    GET,POST;
}
