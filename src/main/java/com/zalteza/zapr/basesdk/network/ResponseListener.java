/*
 * Receives the outcome of a request together with the address that was requested.
 */
package com.zalteza.zapr.basesdk.network;

public interface ResponseListener {

    void onSuccess(ApiResponse response, RequestInfo requestInfo);

    void onError(ErrorResponse errorResponse, RequestInfo requestInfo);
}
