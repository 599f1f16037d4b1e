/*
 * Shows a toast whose length follows success: short for success and long for failure; the resource
 * overload resolves the text first.
 */
package v.free.call.common.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a failure stays on screen longer.
 */
public class ToastUtil {

    public static void show(Context context, boolean success, int resId) {
        show(context, success, context.getString(resId));
    }

    public static void show(Context context, boolean success, String message) {
        Toast.makeText(context, message, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
