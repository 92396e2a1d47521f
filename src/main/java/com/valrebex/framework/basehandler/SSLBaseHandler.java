/*
 * An abstract subclass that only passes the handler and the HTTP method up to RequestBaseHandler,
 * adding no behaviour.
 */
package com.valrebex.framework.basehandler;

/**
 * Base of the tracking requests. NetworkConnector opens http and https URLs alike, so this only
 * fixes the handler and the method.
 */
public abstract class SSLBaseHandler extends RequestBaseHandler {

    public SSLBaseHandler(HandlerInf handlerInf, HTTP_METHOD httpMethod) {
        super(handlerInf, httpMethod);
    }
}
