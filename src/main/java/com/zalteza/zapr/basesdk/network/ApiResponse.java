/*
 * Result of a successful request: a success flag and the body text.
 */
package com.zalteza.zapr.basesdk.network;

public class ApiResponse {

    public boolean success;
    public String responseBody;
}
