/*
 * Turns credit amounts into display text, supplies a placeholder, formats the stored balance, and
 * shows a delayed toast that announces a credit record.
 */
package v.free.call.credit.util;

import android.app.Activity;

import java.util.Locale;

import v.free.call.base.util.MainHandler;
import v.free.call.common.ui.widget.ToastUtil;
import v.free.call.core.credit.CreditManager;
import v.free.call.core.credit.CreditRecord;
import v.free.unlimited.call.R;

/**
 * Turns credit amounts into the text the screens show.
 */
public class CreditFormatter {

    public static String format(long credit) {
        // Locale.US fixes the grouping to commas whatever the device locale is: 1234567 becomes
        // "1,234,567", and -1500 becomes "-1,500".
        return String.format(Locale.US, "%,d", credit);
    }

    public static String defaultText() {
        return "--";
    }

    public static String getCreditText() {
        return format(CreditManager.getInstance().getCredit());
    }

    /** Tells the user, after delayMillis, what they were credited. */
    public static void showResult(final Activity activity, CreditRecord record, long delayMillis) {
        // The message is built now, so changes made to the record after this call do not show.
        final String message = activity.getString(R.string.credit_result, record.getTitle(), record.getCreditText());
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on the main handler after delayMillis; success true gives a short toast.
                ToastUtil.show(activity, true, message);
            }
        }, delayMillis);
    }
}
