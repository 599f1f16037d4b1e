/*
 * Holds the settings for one ad unit, built from one entry of the adunits array in the settings
 * json. A field keeps its default here when the entry omits its key, so -1 and null mean the
 * server sent no value.
 */
package com.zalteza.zapr.basesdk.settings;

import java.util.HashMap;

public class AdUnitSettings {
    public String adUnitId;
    public String adServerUrl;
    public int requestStatus = -1;
    public int connectionTimeoutInMs = 5000;
    public int cachingTimeoutInMs;
    public Boolean isPreCachingEnabled, displayClose, enableSkippableAds;
    public int autoRefreshTimeInSec = -1;
    public int readTimeoutInMs = 5000;
    public Boolean gzipForUpload = null;
    public HashMap<String, String> extraHeaders = new HashMap<>();
    public int closeButtonDelayInSec = -1;
    public int videoAdCacheItemCount = -1;
    public int nextAdRequestTimeInSec = -1;
    public int blockAdRequestTimeInSecForNwError = -1;
}
