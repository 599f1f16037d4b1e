/*
 * Checks the result codes of the saved-contact repository. Adding a number already saved under
 * another id gives code 42 with the existing record. Updating or deleting an id that is not stored
 * gives 44. Each call returns LiveData, which is read until a non-null result arrives.
 */
package v.free.call.common.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static v.free.call.TestSupport.awaitValue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Objects;

import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.data.resource.ApiResource;

@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ContactRecord record(String id, String name, long number) {
        ContactRecord record = new ContactRecord();
        record.id = id;
        record.contactData = new ContactData(name, new PhoneNumber("IN", 91, number));
        return record;
    }

    @Test
    public void savedNumberGives42AndUnknownIdGives44() {
        // The first save under id "a" has to succeed first, so that the second add with the same
        // number collides.
        assertTrue(awaitValue(ContactRepository.add(context, record("a", "Asha", 9876543210L)), Objects::nonNull).isSuccess());

        ApiResource<ContactRecord> again = awaitValue(ContactRepository.add(context, record("c", "Other", 9876543210L)), Objects::nonNull);
        assertEquals(42, again.getCode());
        // The data returned is the earlier record "a", not "c", so the duplicate is found by
        // number: the name and id both differ.
        assertEquals("a", again.getData().id);

        assertEquals(44, awaitValue(ContactRepository.updateContact(context, record("zz", "None", 1L)), Objects::nonNull).getCode());
        // Delete is expected to give 44 even for a record with a null name and a zero number.
        assertEquals(44, awaitValue(ContactRepository.deleteContact(context, record("zz", null, 0)), Objects::nonNull).getCode());
    }
}
