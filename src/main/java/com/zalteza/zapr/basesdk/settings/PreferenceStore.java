package com.zalteza.zapr.basesdk.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Persists data to shared preferences
 */
public class PreferenceStore {

    /**
     * Single shared instance. The file name from the first getInstance call is kept, and names
     * passed later are ignored.
     */
    private static volatile PreferenceStore instance;
    private static Object lock = new Object();
    private SharedPreferences prefs;

    private PreferenceStore(Context c, String preferenceFile) {
        prefs = c.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
    }

    /**
     * Get the preference store instance
     *
     * @param c              context
     * @param preferenceFile sharedPreferences file name
     * @return Preference store instance
     */
    public static PreferenceStore getInstance(Context c, String preferenceFile) {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PreferenceStore(c, preferenceFile);
                }
            }
        }
        return instance;
    }

    /**
     * Get a String value from store
     *
     * @param key key name
     * @return value
     */
    public String getString(String key) {
        // A missing key reads as null here and as 0 from getInt and getLong, so a stored 0 and an
        // absent key look the same.
        if (prefs != null) {
            return prefs.getString(key, null);
        }
        return null;
    }

    /**
     * Get an int value from store
     *
     * @param key key name
     * @return value
     */
    public int getInt(String key) {
        if (prefs != null) {
            return prefs.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Get a Long value from store
     *
     * @param key Key name
     * @return value
     */
    public long getLong(String key) {
        if (prefs != null) {
            return prefs.getLong(key, 0);
        }
        return 0;
    }

    /**
     * Add a String value to store
     *
     * @param key   Key name
     * @param value to persist
     */
    public void putString(String key, String value) {
        // Empty or null values are not written, so an existing string cannot be cleared through
        // this method.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * Add a Long value to store
     *
     * @param key   Key name
     * @param value to persist
     */
    public void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Add an int value to store
     *
     * @param key   Key name
     * @param value to persist
     */
    public void putInt(String key, int value) {
        // Unlike the other setters, the key is not checked for emptiness here.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
