package com.yoadx.yoadx;

import android.app.Activity;
import android.content.Context;

import com.yoadx.yoadx.listener.f;

/**
 * STAND-IN for the ad SDK, which can't be had. Loading makes a rewarded video ready, and one stays
 * ready from then on, as with an SDK that preloads the next; showing it "plays" at once and reports
 * it shown, rewarded, closed and finished. After closeNextVideoEarly() the next video shown is
 * closed before its end: it reports shown, closed and finished, and no reward.
 */
public class YoAdx {

    private static boolean ready;
    private static boolean closeNextEarly;

    public static void load(Context context) {
        ready = true;
    }

    public static boolean isReady(Context context) {
        return ready;
    }

    /** The next video shown is closed before its end, so it earns no reward. */
    public static void closeNextVideoEarly() {
        closeNextEarly = true;
    }

    public static void show(Activity activity, String scene, f listener) {
        boolean watchedToEnd = !closeNextEarly;
        closeNextEarly = false;
        String placement = "rewarded";
        String activityId = activity.getClass().getSimpleName();
        listener.a(scene, placement, activityId, 0);
        if (watchedToEnd) {
            listener.d(scene, placement, activityId);
        }
        listener.e(scene, placement, activityId);
        listener.b(scene, placement, activityId);
    }
}
