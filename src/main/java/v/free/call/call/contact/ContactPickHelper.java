/*
 * Picks a phone number through the system contact picker and hands it on as ContactData. The
 * activity passes its result to handleResult, which reads the picked row, resolves the device's
 * country through RegionRepository and parses the number against that region before calling the
 * callback.
 */
package v.free.call.call.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Locale;

import free.call.mcc.RegionRepository;
import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.base.i18n.phonenumber.PhoneNumberParser;
import v.free.call.common.contact.ContactData;
import v.free.call.core.mcc.model.RegionInfo;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.ResultCallback;

/**
 * Picks a phone number from the system's contacts.
 */
public class ContactPickHelper {

    /**
     * handleResult ignores any result whose request code differs from this one.
     */
    public static final int REQUEST_PICK_CONTACT = 3001;

    public static void openSystemContacts(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                REQUEST_PICK_CONTACT);
    }

    /**
     * Reads the picked contact's name and number from the contacts provider. A number without a
     * country code is read as dialled in the device's country.
     */
    public static void handleResult(Activity activity, int requestCode, Intent data, final ContactPickCallback callback) {
        // Also returns when no row came back, as on a cancelled pick; the callback is then never
        // called.
        if (requestCode != REQUEST_PICK_CONTACT || data == null || data.getData() == null) {
            return;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = activity.getContentResolver().query(data.getData(), columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // The indexes follow the order of the columns array: 0 is the name and 1 is the
            // number.
            final String name = cursor.getString(0);
            final String number = cursor.getString(1);
            // RegionRepository answers before getRegion returns, so the callback runs here, on the
            // calling thread.
            RegionRepository.getInstance(activity).getRegion(Locale.getDefault().getCountry(), new ResultCallback<RegionInfo>() {
                @Override
                public void onResult(ApiResult<RegionInfo> region) {
                    // With device country IN, "98765 43210" parses to +91 9876543210; an unknown
                    // or empty device country gives an empty PhoneNumber with country code and
                    // national number both 0.
                    PhoneNumber phoneNumber = region.isSuccess() ? PhoneNumberParser.parse(region.getData(), number) : new PhoneNumber();
                    callback.onContactPicked(new ContactData(name, phoneNumber));
                }
            });
        }
    }

    public interface ContactPickCallback {
        void onContactPicked(ContactData contactData);
    }
}
