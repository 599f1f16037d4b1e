/*
 * Supplies device facts for the SDK's requests and keeps the advertising id, with its
 * limit-ad-tracking flag, in a private preferences file. getAdvertisingId answers null until
 * saveAdvertisingId has run. The country code and device info are read again on each call.
 */
package com.zalteza.zapr.basesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device facts the SDK sends with its requests, and the stored advertising id.
 */
public class Util {

    private static final String PREFERENCES = "ZaprPreferences";

    public enum DEVICE_INFO_TYPE {
        APP_BUNDLE, MODEL, APP_VERSION
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getAdvertisingId(Context context) {
        return preferences(context).getString("advertisingId", null);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * getAdvertisingId call straight after already sees the new id.
     */
    public static void saveAdvertisingId(Context context, String advertisingId, boolean limitAdTracking) {
        preferences(context).edit()
                .putString("advertisingId", advertisingId)
                .putBoolean("limitAdTracking", limitAdTracking)
                .apply();
    }

    /**
     * The SIM's country, else the network's, else the default locale's, as upper-case ISO alpha2.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (telephonyManager != null) {
            country = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephonyManager.getNetworkCountryIso();
            }
        }
        // Reached with null when there is no telephony service, or with empty text when neither
        // the SIM nor the network names a country.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the device language; when no source
        // gives a country, the result is null.
        return TextUtils.isEmpty(country) ? null : country.toUpperCase(Locale.US);
    }

    public static Object getDeviceInfo(Context context, DEVICE_INFO_TYPE type) {
        switch (type) {
            case APP_BUNDLE:
                return context.getPackageName();
            case MODEL:
                return Build.MODEL;
            case APP_VERSION:
                try {
                    return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package answers null, and so can a package that declares no
                    // version name.
                    return null;
                }
            default:
                return null;
        }
    }
}
