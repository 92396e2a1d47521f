/*
 * A single callback through which a request's OperationResult is delivered.
 */
package com.valrebex.framework.basehandler;

import com.valrebex.framework.dto.OperationResult;

/**
 * Receives the outcome of a request on the UI thread.
 */
public interface HandlerInf {

    void handleResponse(OperationResult operationResult);
}
