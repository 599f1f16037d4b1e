/*
 * Failure of a request: an HTTP status or -1, and a message.
 */
package com.zalteza.zapr.basesdk.network;

public class ErrorResponse {

    public int errorCode;
    public String errorMessage;
}
