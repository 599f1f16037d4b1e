package v.free.call.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityStarter {

    /** A context that is no activity starts the screen in a new task. */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
