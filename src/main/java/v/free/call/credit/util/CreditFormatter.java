package v.free.call.credit.util;

import java.util.Locale;

import v.free.call.core.credit.CreditManager;

/**
 * Turns credit amounts into the text the screens show.
 */
public class CreditFormatter {

    public static String format(long credit) {
        return String.format(Locale.US, "%,d", credit);
    }

    public static String defaultText() {
        return "--";
    }

    public static String getCreditText() {
        return format(CreditManager.getInstance().getCredit());
    }
}
