package v.free.call.call;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.common.db.entity.ContactRecord;

/**
 * Starts a call to a contact. The calling service itself is outside this app: the number goes to
 * the phone's dialer.
 */
public class CallLauncher {

    public static void startCall(Activity activity, ContactRecord record) {
        PhoneNumber number = record.contactData.getPhoneNumber();
        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:+" + number.getCountryCode() + number.getNationalNumber())));
    }
}
