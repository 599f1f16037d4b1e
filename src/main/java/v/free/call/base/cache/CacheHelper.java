/*
 * Stores and reads long, string and boolean values in one private preferences file under keys the
 * caller chooses. All access goes through one static handle that init sets.
 */
package v.free.call.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value cache over SharedPreferences. App.onCreate calls init before any screen uses it.
 */
public class CacheHelper {

    /**
     * This is null until init runs, so any get or put made before then throws a
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
    }

    public static void putLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        preferences.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
