/*
 * Static pass-through to the ad SDK: preload starts loading an ad, isLoaded asks whether one is
 * ready, and show plays it for the named scene with the given listener.
 */
package v.free.call.core.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.yoadx.yoadx.YoAdx;
import com.yoadx.yoadx.listener.f;

/**
 * Rewarded video ads through the ad SDK.
 */
public class AdLoader {

    public static void preload(Activity activity) {
        YoAdx.load(activity);
    }

    public static boolean isLoaded(Context context) {
        return YoAdx.isReady(context);
    }

    public static void show(Activity activity, String scene, f listener) {
        YoAdx.show(activity, scene, listener);
    }
}
