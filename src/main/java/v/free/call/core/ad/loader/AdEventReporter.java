package v.free.call.core.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Reports ad scene events. The analytics service behind them is outside the app, so they go to
 * the log.
 */
public class AdEventReporter {

    public static final String TAG = "AdEventReporter";

    public static void report(Activity activity) {
        Log.d(TAG, "scene shown: " + activity.getClass().getSimpleName());
    }

    public static void reportSceneClosed(Context context, String scene) {
        Log.d(TAG, "scene closed: " + scene);
    }
}
