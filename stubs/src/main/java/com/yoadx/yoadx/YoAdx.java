package com.yoadx.yoadx;

import android.app.Activity;
import android.content.Context;

import com.yoadx.yoadx.listener.f;

/**
 * STAND-IN for the ad SDK, which can't be had. Loading makes one rewarded ad ready; showing it
 * "plays" at once and reports it shown, rewarded, closed and finished.
 */
public class YoAdx {

    private static boolean ready;

    public static void load(Context context) {
        ready = true;
    }

    public static boolean isReady(Context context) {
        return ready;
    }

    public static void show(Activity activity, String scene, f listener) {
        ready = false;
        String placement = "rewarded";
        String activityId = activity.getClass().getSimpleName();
        listener.a(scene, placement, activityId, 0);
        listener.d(scene, placement, activityId);
        listener.e(scene, placement, activityId);
        listener.b(scene, placement, activityId);
    }
}
