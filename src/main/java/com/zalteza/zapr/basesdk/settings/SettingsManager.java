/*
 * Keeps the SDK's remote settings. On creation it re-parses the last response saved in
 * preferences, and getSettings returns that object, starting a background download once the saved
 * expiry has passed. Downloads start only while an isAlive flag from a second preference file is
 * true, and that flag is re-read at most once a minute. A refresh first makes sure an advertising
 * id is cached, running AdIdTask if not, then builds the request and submits it to the shared
 * executor. The listener parses a good body, swaps it in, saves it with its expiry, and counts
 * HTTP 4xx/5xx failures to choose between the saved and built-in settings URLs.
 */
package com.zalteza.zapr.basesdk.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.network.ApiResponse;
import com.zalteza.zapr.basesdk.network.ErrorResponse;
import com.zalteza.zapr.basesdk.network.ExecutorProvider;
import com.zalteza.zapr.basesdk.network.RequestInfo;
import com.zalteza.zapr.basesdk.network.RequestParams;
import com.zalteza.zapr.basesdk.network.ResponseListener;
import com.zalteza.zapr.basesdk.network.SettingsRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches and parses the settings json required by the SDK. Refreshes the settings if expired
 */
public class SettingsManager {
    /**
     * Time of the last isAlive read. With CHECK_INTERVAL_MS it limits that preference read to once
     * a minute. Static like isAlive, so both belong to the single instance.
     */
    private static long lastAliveCheckTime;
    /**
     * Settings returned by getSettings. The constructor makes it non-null, and onSuccess replaces
     * it only with a successful parse, so a bad response keeps the previous settings.
     */
    private RemoteSettings settings;
    /**
     * Scratch result written by parseSettings and read back by onSuccess.
     */
    private RemoteSettings parsedSettings;
    private static volatile SettingsManager instance;
    private static Object lock = new Object();
    /**
     * Copy of the isAlive boolean, false when the key is missing. While false, getSettings never
     * starts a download.
     */
    private static boolean isAlive;

    private static String TAG = "SettingsManager";
    /**
     * Store for the "SettingsManager" preference file: the raw settings json, the expiry under
     * "ttl" and the failure count.
     */
    private PreferenceStore preferences;
    /**
     * Set in refreshSettings and cleared by the listener's onSuccess or onError, or when the
     * request could not be sent, so only one settings download runs at a time.
     */
    private AtomicBoolean requestInProgress;
    /**
     * Context from the first getInstance call, used for preference reads, device info and the
     * advertising id lookup.
     */
    private Context context;
    /**
     * Minimum gap, 60,000 ms, between re-reads of isAlive in getSettings.
     */
    private final static long CHECK_INTERVAL_MS = 1000 * 60; // Once every minute
    /**
     * HTTP 4xx/5xx failures since the last successful download. It is reloaded from
     * "failed_request_count" before each download, reset to 0 on success, and used to select the
     * settings URL.
     */
    private int failedRequestCount;

    /**
     * Download and fetch new settings from server
     */
    private void fetchAdIdAndSettings() {
        // Called by refreshSettings after it has set requestInProgress. With no cached advertising
        // id, the lookup runs on AdIdTask's background thread and the download starts from its
        // onPostExecute. Otherwise the download starts at once.
        try {
            String advertisingId = Util.getAdvertisingId(context);
            if (TextUtils.isEmpty(advertisingId)) {
                // The task gets the application context and holds it only through a WeakReference.
                AdIdTask adIdTask = new AdIdTask(context.getApplicationContext());
                adIdTask.execute();
            } else {
                downloadSettings(context.getApplicationContext());
            }
        } catch (Exception | Error e) {
            Log.printStackTrace(e);
            // No request was sent, so no listener will clear the flag.
            requestInProgress.set(false);
        }
    }

    /**
     * AsyncTask to fetch advertisingId.
     */
    class AdIdTask extends AsyncTask<Void, Void, String> {
        /**
         * Weak reference, so a pending task does not keep the context from being collected; both
         * callbacks skip their work once it has been cleared.
         */
        WeakReference<Context> contextRef;
        /**
         * Set in doInBackground and returned as its result; stays null if the lookup fails.
         */
        String advertisingId = null;
        boolean limitAdTracking = false;

        AdIdTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (contextRef != null) {
                    final Context context = contextRef.get(); // in case the
                    // context has been
                    // gc-ed, a null
                    // check
                    if (context != null) {
                        // getAdvertisingIdInfo blocks on Play services, which is why it runs in
                        // doInBackground instead of on the main thread.
                        final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        advertisingId = adInfo.getId();
                        limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                        // Only a non-null id is passed to Util.saveAdvertisingId, together with
                        // the limit-ad-tracking flag.
                        if (advertisingId != null) {
                            Util.saveAdvertisingId(context, advertisingId, limitAdTracking);
                        }
                    }
                }
            }
            // Errors are caught as well so that missing play-services classes do not crash the app
            catch (Exception | Error e) {
                Log.error(TAG, "Error in fetching AdvtId. " + e.getLocalizedMessage());
                Log.printStackTrace(e);
            }
            return advertisingId;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the lookup and starts the download whether or not an
            // id was found. downloadSettings then adds "ifa" only when an id is available.
            try {
                if (contextRef != null) {
                    final Context context = contextRef.get();
                    if (context != null) {
                        downloadSettings(context);
                    }
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                // The download could not start, so no listener will clear the flag.
                requestInProgress.set(false);
            }
        }
    }

    private SettingsManager(Context c) {
        context = c;
        requestInProgress = new AtomicBoolean();
        // Parse saved data to a RemoteSettings object
        preferences = PreferenceStore.getInstance(context, "SettingsManager");
        // Re-parses the last successful response body so settings survive a restart. expiryTime is
        // recomputed from now here, but getSettings compares the "ttl" value saved at download
        // time.
        String data = preferences.getString("settings_data");
        if (data != null) {
            settings = parseSettings(data);
        }
        // A missing or unparseable saved body leaves an empty RemoteSettings, so settings is never
        // null after construction.
        if (settings == null) {
            settings = new RemoteSettings();
        }
    }

    /**
     * Get the Manager instance
     *
     * @param c context
     * @return the shared instance
     */
    public static SettingsManager getInstance(Context c) {
        // Double-checked locking on the volatile instance. Only the context from the first call is
        // kept; later ones are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SettingsManager(c);
                    try {
                        // isAlive is first read here and lastAliveCheckTime set to now, so
                        // getSettings re-reads it only after a minute.
                        SharedPreferences preferences = c.getSharedPreferences(
                                "ZaprPreferences", Context.MODE_PRIVATE);
                        isAlive = preferences.getBoolean("isAlive", false);
                        lastAliveCheckTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        // On a failed read isAlive stays false and lastAliveCheckTime stays 0, so
                        // the next getSettings call re-reads it at once.
                        Log.printStackTrace(e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Prepare params for download request
     *
     * @param context context used for the request params
     */
    private void downloadSettings(Context context) {
        // Builds the request from device details and sends it. The outcome reaches
        // settingsListener, which clears requestInProgress.
        Log.info(TAG, "Downloading new settings from server");

        RequestParams rparams = new RequestParams();

        // Attaching country code
        try {
            // The country code lookup is guarded, so a failure only drops it from the request.
            String countryCode = Util.getCountryCode(context);
            if (!TextUtils.isEmpty(countryCode)) {
                rparams.setCountryCode(countryCode);
            }
        } catch (Exception | Error e) {
            Log.error(TAG, "Error while fetching country code");
            Log.printStackTrace(e);
        }
        // switch to the default url for every other block of 10 failed requests
        int index = 0;
        if (preferences != null) {
            // The count is reloaded from preferences so failures from earlier runs still count.
            // Integer.MAX_VALUE wraps back to 0 before the division below.
            failedRequestCount = preferences.getInt("failed_request_count");
            if (failedRequestCount == Integer.MAX_VALUE) {
                failedRequestCount = 0;
            }
        }
        // Blocks of ten failures alternate: 0–9 give index 0, 10–19 give 1, 20–29 give 0 again.
        // Example: 14 / 10 = 1, 1 % 2 = 1.
        index = (failedRequestCount / 10) % 2;
        // Index 0 uses the server-provided settingsUrl when it is an http or https URL, else the
        // built-in one. Index 1 always uses the built-in URL, so a bad saved URL is bypassed after
        // ten HTTP failures.
        if (index == 0) {
            String defaultSettingsUrl = "https://sdk.settings-host.example/settings";
            if (settings != null && URLUtil.isNetworkUrl(settings.settingsUrl)) {
                rparams.url = settings.settingsUrl;
            } else {
                rparams.url = defaultSettingsUrl;
            }
        } else {
            rparams.url = "https://sdk.settings-host.example/settings";
        }

        // Device and app details sent as request parameters; deviceId is the Settings.Secure
        // ANDROID_ID.
        rparams.addParam("bundle", String.valueOf(Util.getDeviceInfo(this.context,
                Util.DEVICE_INFO_TYPE.APP_BUNDLE)));
        rparams.addParam("deviceId", Settings.Secure.getString(this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // "ifa" is sent only when an advertising id is cached.
        String advtId = Util.getAdvertisingId(context);
        if (!TextUtils.isEmpty(advtId)) {
            rparams.addParam("ifa", advtId);
        }
        rparams.addParam("model", String.valueOf(Util.getDeviceInfo(this.context,
                Util.DEVICE_INFO_TYPE.MODEL)));
        // osVer is the numeric API level.
        rparams.addParam("osVer",
                String.valueOf(Build.VERSION.SDK_INT));
        rparams.addParam("appVer", String.valueOf(Util
                .getDeviceInfo(this.context, Util.DEVICE_INFO_TYPE.APP_VERSION)));
        rparams.addParam("sdkVer", "5.3.0");
        rparams.addParam("country", Util.getCountryCode(this.context));

        // The request runs on the shared executor and its result reaches settingsListener. If the
        // executor is shut down, nothing is sent.
        ScheduledThreadPoolExecutor executorService = (ScheduledThreadPoolExecutor) ExecutorProvider.getExecutor();
        SettingsRequest request = new SettingsRequest(rparams, settingsListener);
        if (!executorService.isShutdown()) {
            executorService.submit(request);
        }
    }

    // Listener
    private ResponseListener settingsListener = new ResponseListener() {
        // A successful response with a body resets the failure count, so the next download starts
        // in an index 0 block, then replaces settings only if the body parses.
        @Override
        public void onSuccess(ApiResponse response, RequestInfo requestInfo) {
            if (response.success && response != null && response.responseBody != null) {
                // reset failed request count.
                failedRequestCount = 0;
                if (null != preferences) {
                    preferences.putInt("failed_request_count",
                            failedRequestCount);
                }

                // A body that is not valid json returns null here, leaving settings and the saved
                // data unchanged.
                parsedSettings = parseSettings(response.responseBody);

                if (parsedSettings != null) {
                    settings = parsedSettings;
                    if (preferences != null) {
                        // "ttl" stores the absolute expiry in ms that getSettings compares with
                        // the clock. The raw body is saved so the constructor can rebuild settings
                        // after a restart. Example: ttlInSec 3600 parsed at time T gives T +
                        // 3,600,000.
                        preferences.putLong("ttl", settings.expiryTime);
                        preferences.putString("settings_data", response.responseBody);
                    } else if (context != null) {
                        PreferenceStore p = PreferenceStore.getInstance(context, "SettingsManager");
                        p.putLong("ttl", settings.expiryTime);
                        p.putString("settings_data", response.responseBody);
                    }

                    Log.info(TAG, "Settings stored");
                }
            }
            // Cleared in every outcome, a failed parse included, so the next expiry check can
            // start a new download.
            if (requestInProgress != null) {
                requestInProgress.compareAndSet(true, false);
            }
        }

        @Override
        public void onError(ErrorResponse errorResponse, RequestInfo requestInfo) {
            // Only messages containing "HTTP Error Code:" count as failures, and the code is the
            // first run of digits in the message. Example: "HTTP Error Code: 503" gives 503, which
            // lies in 400–599 and raises the count; a 302 or a timeout message leaves it
            // unchanged.
            if (errorResponse != null && !TextUtils.isEmpty(errorResponse.errorMessage)) {
                try {
                    if (errorResponse.errorMessage.contains("HTTP Error Code:")) {
                        final Pattern pattern = Pattern.compile("\\d+");
                        Matcher matcher = pattern.matcher(errorResponse.errorMessage);
                        // If no digits are found, group() throws and the catch below only logs.
                        matcher.find();
                        int errorCode = Integer.valueOf(matcher.group());
                        Log.error(TAG, "ERROR CODE: " + errorCode);
                        if (errorCode >= 400 && errorCode < 600) {
                            // The new count is saved at once so downloadSettings, which reloads
                            // it, sees it even after a restart.
                            failedRequestCount++;
                            if (null != preferences) {
                                preferences.putInt("failed_request_count", failedRequestCount);
                            }
                        }
                    }
                } catch (Exception error) {
                    Log.error(TAG, "Error while parsing http error code: " + errorResponse.errorMessage);
                }
                Log.error(TAG, "Error in fetching adSettings, errorCode: " + errorResponse.errorCode + ", errorMessage: " + errorResponse.errorMessage);
            }
            // Cleared whether or not the error counted, as in onSuccess.
            if (requestInProgress != null) {
                requestInProgress.compareAndSet(true, false);
            }
        }
    };

    /**
     * Parse a settings String and return a RemoteSettings object
     *
     * @param data settings json
     * @return parsed settings, or null if the json is invalid
     */
    private synchronized RemoteSettings parseSettings(String data) {
        // Writes the shared parsedSettings field, one reason the method is synchronized. Every key
        // is optional: a value replaces the RemoteSettings default only when its key exists.
        // optInt and optBoolean give 0 and false for values that cannot be converted.
        parsedSettings = new RemoteSettings();
        try {

            // Malformed json throws JSONException here, and the method returns null.
            JSONObject settingsJson = new JSONObject(data);

            //Ttl
            int ttl = settingsJson.optInt("ttlInSec");
            // A missing or non-positive ttlInSec leaves expiryTime 0, which getSettings treats as
            // already expired on every call.
            if (ttl > 0) {
                // The 1000L keeps the product in long arithmetic; as int, ttl * 1000 would
                // overflow above about 2,147,483 seconds.
                parsedSettings.expiryTime = System.currentTimeMillis() + (ttl * 1000L);
            }

            //Log level
            if (settingsJson.has("logLevel")) {
                parsedSettings.logLevel = settingsJson.optString("logLevel");
            }

            //Ad Settings

            if (settingsJson.has("adSdk")) {
                parsedSettings.adSdkConfig = settingsJson.optJSONObject("adSdk");
                // An empty or non-object adSdk leaves every ad field at its default.
                if (parsedSettings.adSdkConfig != null && parsedSettings.adSdkConfig.length() > 0) {

                    if (parsedSettings.adSdkConfig.has("connectionTimeoutInMs")) {
                        parsedSettings.connectionTimeoutInMs = parsedSettings.adSdkConfig.optInt("connectionTimeoutInMs");
                    }

                    if (parsedSettings.adSdkConfig.has("readTimeoutInMs")) {
                        parsedSettings.readTimeoutInMs = parsedSettings.adSdkConfig.optInt("readTimeoutInMs");
                    }

                    if (parsedSettings.adSdkConfig.has("gzipForUpload")) {
                        parsedSettings.gzipForUpload = parsedSettings.adSdkConfig.optBoolean("gzipForUpload");
                    }

                    // Headers arrive as an array of key/value objects. Entries without a key are
                    // skipped, a missing value becomes "", and a repeated key keeps the last
                    // value.
                    if (parsedSettings.adSdkConfig.has("extraHeaders")) {
                        JSONArray headersJson = parsedSettings.adSdkConfig.optJSONArray("extraHeaders");
                        if (headersJson != null && headersJson.length() > 0) {
                            for (int j = 0; j < headersJson.length(); j++) {
                                JSONObject headerJson = headersJson.optJSONObject(j);
                                if (headerJson != null && headerJson.length() > 0) {
                                    String key = headerJson.optString("key");
                                    String value = headerJson.optString("value");
                                    if (!TextUtils.isEmpty(key)) {
                                        parsedSettings.extraHeaders.put(key, value);
                                    }
                                }
                            }
                        }
                    }

                    if (parsedSettings.adSdkConfig.has("detectLocation")) {
                        parsedSettings.detectLocation = parsedSettings.adSdkConfig.optBoolean("detectLocation");
                    }

                    // requestStatus falls back to -1, not 0, when the value is not a number.
                    if (parsedSettings.adSdkConfig.has("requestStatus")) {
                        parsedSettings.requestStatus = parsedSettings.adSdkConfig
                                .optInt("requestStatus", -1);
                    }

                    if (parsedSettings.adSdkConfig.has("adServerUrl")) {
                        parsedSettings.adServerUrl = parsedSettings.adSdkConfig.optString("adServerUrl");
                    }

                    if (parsedSettings.adSdkConfig.has("videoAdCacheItemCount")) {
                        parsedSettings.videoAdCacheItemCount = parsedSettings.adSdkConfig.optInt("videoAdCacheItemCount");
                    }

                    if (parsedSettings.adSdkConfig.has("cachingTimeoutInMs")) {
                        parsedSettings.cachingTimeoutInMs = parsedSettings.adSdkConfig.optInt("cachingTimeoutInMs");
                    }

                    if (parsedSettings.adSdkConfig.has("isPreCachingEnabled")) {
                        parsedSettings.isPreCachingEnabled = parsedSettings.adSdkConfig.optBoolean("isPreCachingEnabled");
                    }

                    if (parsedSettings.adSdkConfig.has("displayClose")) {
                        parsedSettings.displayClose = parsedSettings.adSdkConfig.optBoolean("displayClose");
                    }

                    if (parsedSettings.adSdkConfig.has("enableSkippableAds")) {
                        parsedSettings.enableSkippableAds = parsedSettings.adSdkConfig.optBoolean("enableSkippableAds");
                    }

                    if (parsedSettings.adSdkConfig.has("autoRefreshTimeInSec")) {
                        parsedSettings.autoRefreshTimeInSec = parsedSettings.adSdkConfig.optInt("autoRefreshTimeInSec");
                    }

                    if (parsedSettings.adSdkConfig.has("closeButtonDelayInSec")) {
                        parsedSettings.closeButtonDelayInSec = parsedSettings.adSdkConfig.optInt("closeButtonDelayInSec");
                    }

                    if (parsedSettings.adSdkConfig.has("nextAdRequestTimeInSec")) {
                        parsedSettings.nextAdRequestTimeInSec = parsedSettings.adSdkConfig.optInt("nextAdRequestTimeInSec");
                    }

                    if (parsedSettings.adSdkConfig.has("blockAdRequestTimeInSecForNwError")) {
                        parsedSettings.blockAdRequestTimeInSecForNwError = parsedSettings.adSdkConfig.optInt("blockAdRequestTimeInSecForNwError");
                    }

                    // Each non-empty object in adunits becomes one AdUnitSettings, in array order.
                    // Fields the entry lacks keep AdUnitSettings defaults; global adSdk values are
                    // not copied into them.
                    if (parsedSettings.adSdkConfig.has("adunits")) {
                        parsedSettings.adUnits = parsedSettings.adSdkConfig.optJSONArray("adunits");

                        if (parsedSettings.adUnits != null && parsedSettings.adUnits.length() > 0) {
                            for (int k = 0; k < parsedSettings.adUnits.length(); k++) {
                                JSONObject adUnitjson = parsedSettings.adUnits.optJSONObject(k);
                                if (adUnitjson != null && adUnitjson.length() > 0) {
                                    AdUnitSettings adUnitSettings = new AdUnitSettings();

                                    // adUnitId is "" when the entry has no id.
                                    adUnitSettings.adUnitId = adUnitjson.optString("id");

                                    if (adUnitjson.has("requestStatus")) {
                                        adUnitSettings.requestStatus = adUnitjson.optInt("requestStatus", -1);
                                    }

                                    if (adUnitjson.has("connectionTimeoutInMs")) {
                                        adUnitSettings.connectionTimeoutInMs = adUnitjson.optInt("connectionTimeoutInMs");
                                    }

                                    if (adUnitjson.has("cachingTimeoutInMs")) {
                                        adUnitSettings.cachingTimeoutInMs = adUnitjson.optInt("cachingTimeoutInMs");
                                    }

                                    if (adUnitjson.has("isPreCachingEnabled")) {
                                        adUnitSettings.isPreCachingEnabled = adUnitjson.optBoolean("isPreCachingEnabled");
                                    }

                                    if (adUnitjson.has("displayClose")) {
                                        adUnitSettings.displayClose = adUnitjson.optBoolean("displayClose");
                                    }

                                    if (adUnitjson.has("enableSkippableAds")) {
                                        adUnitSettings.enableSkippableAds = adUnitjson.optBoolean("enableSkippableAds");
                                    }

                                    if (adUnitjson.has("autoRefreshTimeInSec")) {
                                        adUnitSettings.autoRefreshTimeInSec = adUnitjson.optInt("autoRefreshTimeInSec");
                                    }

                                    if (adUnitjson.has("readTimeoutInMs")) {
                                        adUnitSettings.readTimeoutInMs = adUnitjson.optInt("readTimeoutInMs");
                                    }

                                    if (adUnitjson.has("adServerUrl")) {
                                        adUnitSettings.adServerUrl = adUnitjson.optString("adServerUrl");
                                    }

                                    if (adUnitjson.has("closeButtonDelayInSec")) {
                                        adUnitSettings.closeButtonDelayInSec = adUnitjson.optInt("closeButtonDelayInSec");
                                    }

                                    if (adUnitjson.has("videoAdCacheItemCount")) {
                                        adUnitSettings.videoAdCacheItemCount = adUnitjson.optInt("videoAdCacheItemCount");
                                    }

                                    if (adUnitjson.has("gzipForUpload")) {
                                        adUnitSettings.gzipForUpload = adUnitjson.optBoolean("gzipForUpload");
                                    }

                                    // Same header rules as at the adSdk level, applied to this ad
                                    // unit only.
                                    if (adUnitjson.has("extraHeaders")) {
                                        JSONArray headersJson = adUnitjson.optJSONArray("extraHeaders");
                                        if (headersJson != null && headersJson.length() > 0) {
                                            for (int m = 0; m < headersJson.length(); m++) {
                                                JSONObject headerJson = headersJson.optJSONObject(m);
                                                if (headerJson != null && headerJson.length() > 0) {
                                                    String key = headerJson.optString("key");
                                                    String value = headerJson.optString("value");
                                                    if (!TextUtils.isEmpty(key)) {
                                                        adUnitSettings.extraHeaders.put(key, value);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (adUnitjson.has("nextAdRequestTimeInSec")) {
                                        adUnitSettings.nextAdRequestTimeInSec = adUnitjson.optInt("nextAdRequestTimeInSec");
                                    }

                                    if (adUnitjson.has("blockAdRequestTimeInSecForNwError")) {
                                        adUnitSettings.blockAdRequestTimeInSecForNwError = adUnitjson.optInt("blockAdRequestTimeInSecForNwError");
                                    }

                                    parsedSettings.adUnitList.add(adUnitSettings);
                                }
                            }
                        }
                    }
                }
            }


            //Settings Url
            if (settingsJson.has("settingsUrl")) {
                // downloadSettings uses this URL while the failure count is in an index 0 block.
                parsedSettings.settingsUrl = settingsJson.optString("settingsUrl");
            }

            //Debug Events

            parsedSettings.debugEvents = settingsJson.optJSONObject("debugEvents");
            // debugEvents and crashEvents are read the same way. When an object is missing or
            // empty, its flags stay null and its counts stay 0.
            if (parsedSettings.debugEvents != null && parsedSettings.debugEvents.length() > 0) {
                if (parsedSettings.debugEvents.has("status")) {
                    parsedSettings.debugEnabled = parsedSettings.debugEvents.optBoolean("status");
                }
                if (parsedSettings.debugEvents.has("url")) {
                    parsedSettings.debugUrl = parsedSettings.debugEvents.optString("url");
                }
                if (parsedSettings.debugEvents.has("batchSize")) {
                    parsedSettings.debugBatchSize = parsedSettings.debugEvents.optInt("batchSize");
                }
                if (parsedSettings.debugEvents.has("maxDebugRecords")) {
                    parsedSettings.maxDebugRecords = parsedSettings.debugEvents.optInt("maxDebugRecords");
                }
                if (parsedSettings.debugEvents.has("gzipForUpload")) {
                    parsedSettings.debugGzipForUpload = parsedSettings.debugEvents.optBoolean("gzipForUpload");
                }


            }

            //Crash Events

            parsedSettings.crashEvents = settingsJson.optJSONObject("crashEvents");
            if (parsedSettings.crashEvents != null && parsedSettings.crashEvents.length() > 0) {
                if (parsedSettings.crashEvents.has("status")) {
                    parsedSettings.crashEnabled = parsedSettings.crashEvents.optBoolean("status");
                }
                if (parsedSettings.crashEvents.has("url")) {
                    parsedSettings.crashUrl = parsedSettings.crashEvents.optString("url");
                }
                if (parsedSettings.crashEvents.has("batchSize")) {
                    parsedSettings.crashBatchSize = parsedSettings.crashEvents.optInt("batchSize");
                }
                if (parsedSettings.crashEvents.has("maxCrashRecords")) {
                    parsedSettings.maxCrashRecords = parsedSettings.crashEvents.optInt("maxCrashRecords");
                }
                if (parsedSettings.crashEvents.has("gzipForUpload")) {
                    parsedSettings.crashGzipForUpload = parsedSettings.crashEvents.optBoolean("gzipForUpload");
                }
            }

        } catch (JSONException e) {
            // Only a JSONException yields null; any other exception or Error is logged and the
            // partly filled object is returned.
            parsedSettings = null;
            Log.printStackTrace(e);
        } catch (Exception | Error e) {
            Log.printStackTrace(e);
        }
        return parsedSettings;
    }

    /**
     * Refresh the settings, if it is valid i.e. if requestInProgress is false
     */
    private synchronized void refreshSettings() {
        // Skips when a download is already running. The flag is cleared by the listener, or when
        // the request could not be sent.
        if (requestInProgress != null && requestInProgress.get()) {
            Log.debug(TAG, "Request already in progress");
            return;
        } else {
            // The flag is set before fetchAdIdAndSettings so overlapping getSettings calls see it.
            // Because the method is synchronized, the check and the set cannot interleave.
            requestInProgress.compareAndSet(false, true);
        }

        fetchAdIdAndSettings();
    }

    /**
     * Get the RemoteSettings object. If its expired, it will trigger a refresh, but will still
     * return the current RemoteSettings
     *
     * @return the current settings
     */
    public synchronized RemoteSettings getSettings() {

        // Re-reads isAlive once more than CHECK_INTERVAL_MS has passed since the last read.
        // Example: after a read at 0 ms, a call at 60,001 ms re-reads it and one at 60,000 ms does
        // not.
        if (lastAliveCheckTime + CHECK_INTERVAL_MS < System.currentTimeMillis()) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(
                        "ZaprPreferences", Context.MODE_PRIVATE);
                isAlive = preferences.getBoolean("isAlive", false);
                lastAliveCheckTime = System.currentTimeMillis();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        // While the flag is false, the current settings are returned with no expiry check and no
        // download.
        if (!isAlive) {
            return settings;
        }
        Log.debug(TAG, "Get Settings");
        if (preferences != null) {
            // "ttl" is the absolute expiry saved by onSuccess, and a missing key reads as 0, so a
            // first run with no saved data starts a download at once. refreshSettings does not
            // wait for it: the current settings are returned, and new ones appear only after the
            // listener swaps them in.
            if (preferences.getLong("ttl") < System.currentTimeMillis()) {
                refreshSettings();
            }
        }
        return settings;
    }

}
