package v.free.call.common.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static v.free.call.TestSupport.awaitValue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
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
    public void savesFindsUpdatesAndDeletes() {
        assertTrue(awaitValue(ContactRepository.add(context, record("a", "Asha", 9876543210L)), Objects::nonNull).isSuccess());
        ContactRepository.add(context, record("b", "Bala", 9123456789L));

        assertEquals("Asha", awaitValue(ContactRepository.getContact("a"), Objects::nonNull).contactData.getName());
        assertEquals("b", awaitValue(ContactRepository.findContact("9123456789"), Objects::nonNull).id);
        assertNull(awaitValue(ContactRepository.findContact("1"), value -> true));
        List<ContactRecord> all = awaitValue(ContactRepository.getContacts(context), Objects::nonNull).getData();
        assertEquals(2, all.size());

        ApiResource<ContactRecord> again = awaitValue(ContactRepository.add(context, record("c", "Other", 9876543210L)), Objects::nonNull);
        assertEquals(42, again.getCode());
        assertEquals("a", again.getData().id);

        assertTrue(awaitValue(ContactRepository.updateContact(context, record("a", "Asha K", 9876543210L)), Objects::nonNull).isSuccess());
        assertEquals("Asha K", awaitValue(ContactRepository.getContact("a"), Objects::nonNull).contactData.getName());
        assertEquals(44, awaitValue(ContactRepository.updateContact(context, record("zz", "None", 1L)), Objects::nonNull).getCode());

        androidx.lifecycle.LiveData<ContactRecord> lookup = ContactRepository.findContact("9876543210");
        assertEquals("a", awaitValue(lookup, Objects::nonNull).id);
        assertTrue(awaitValue(ContactRepository.deleteContact(context, record("a", null, 0)), Objects::nonNull).isSuccess());
        assertNull(awaitValue(lookup, Objects::isNull));
        assertEquals(1, awaitValue(ContactRepository.getContacts(context), Objects::nonNull).getData().size());
        assertEquals(44, awaitValue(ContactRepository.deleteContact(context, record("a", null, 0)), Objects::nonNull).getCode());
    }
}
