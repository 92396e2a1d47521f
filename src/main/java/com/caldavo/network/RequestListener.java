/*
 * Callbacks that receive a request id with its response or error text.
 */
package com.caldavo.network;

public interface RequestListener {
    void onSuccess(int requestId, String response);

    void onError(int requestId, String response);
}
