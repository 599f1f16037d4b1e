/*
 * Forwards debug, info and error messages to the Android log, adding one shared prefix to the
 * front of each caller's tag.
 */
package com.zalteza.zapr.basesdk;

/**
 * The SDK's logging, over android.util.Log under one tag prefix.
 */
public class Log {

    private static final String PREFIX = "Zapr-";

    public static void debug(String tag, String message) {
        android.util.Log.d(PREFIX + tag, message);
    }

    public static void info(String tag, String message) {
        android.util.Log.i(PREFIX + tag, message);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(PREFIX + tag, message);
    }

    public static void printStackTrace(Throwable throwable) {
        // String.valueOf turns a null message into the text "null", so a throwable that has no
        // message is still logged.
        android.util.Log.e(PREFIX + "error", String.valueOf(throwable.getMessage()), throwable);
    }
}
