package com.zalteza.zapr.basesdk.network;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Address and query parameters of one request. Empty values are left out.
 */
public class RequestParams {

    public String url;
    final Map<String, String> params = new LinkedHashMap<>();

    public void setCountryCode(String countryCode) {
        addParam("country", countryCode);
    }

    public void addParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
