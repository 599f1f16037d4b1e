/*
 * Holds one parsed settings response: expiry, log level, ad defaults, a per-ad-unit list, the
 * settings URL, and debug and crash upload options. SettingsManager.parseSettings fills these
 * public fields, and a value replaces its default only when its key is present. So -1 and null
 * fields mean the server sent no value, while both timeouts default to 5000 ms.
 */
package com.zalteza.zapr.basesdk.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteSettings {
    // Global variables
    public long expiryTime;
    public String logLevel;
    public JSONObject adSdkConfig;

    // Ad SDK Settings
    public String adServerUrl;
    public Boolean detectLocation;
    public int connectionTimeoutInMs = 5000;
    public int requestStatus = -1;

    public int videoAdCacheItemCount = -1;
    public int cachingTimeoutInMs;
    public Boolean isPreCachingEnabled, displayClose, enableSkippableAds;
    public int autoRefreshTimeInSec = -1;

    public int readTimeoutInMs = 5000;
    public Boolean gzipForUpload = null;
    public HashMap<String, String> extraHeaders = new HashMap<>();

    public int closeButtonDelayInSec = -1;
    public int nextAdRequestTimeInSec = -1;
    public int blockAdRequestTimeInSecForNwError = -1;

    public JSONArray adUnits;
    /**
     * One AdUnitSettings for each non-empty object in adUnits, in array order.
     */
    public List<AdUnitSettings> adUnitList = new ArrayList<>();

    // Settings Url
    public String settingsUrl;

    // Debug, Crash settings
    public JSONObject debugEvents;
    public Boolean debugEnabled;
    public String debugUrl;
    public int debugBatchSize;
    public int maxDebugRecords = 0;
    public Boolean debugGzipForUpload = null;

    public JSONObject crashEvents;
    public Boolean crashEnabled;
    public String crashUrl;
    public int crashBatchSize;
    public int maxCrashRecords = 0;
    public Boolean crashGzipForUpload = null;
}
