package v.free.call.core.stats.event;

import android.content.Context;
import android.util.Log;

/**
 * Lucky card analytics events. The analytics service is outside the app, so they go to the log.
 */
public class LuckyCardTracker {

    private static final String TAG = "LuckyCardTracker";

    public static void trackPageOpen(Context context, int card) {
        Log.d(TAG, "page open, card " + card);
    }

    public static void track(Context context, int card, int action) {
        Log.d(TAG, "card " + card + ", action " + action);
    }

    public static void trackResult(Context context, int card, int result, int playCount) {
        Log.d(TAG, "card " + card + ", result " + result + ", plays " + playCount);
    }

    public static void trackBidResult(Context context, int card, int rewardType, int playCount) {
        Log.d(TAG, "card " + card + ", bid result " + rewardType + ", plays " + playCount);
    }
}
