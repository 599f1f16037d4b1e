package com.zalteza.zapr.basesdk.network;

/**
 * What was asked for: the full address of the request.
 */
public class RequestInfo {

    public final String url;

    public RequestInfo(String url) {
        this.url = url;
    }
}
