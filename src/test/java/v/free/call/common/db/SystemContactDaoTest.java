/*
 * Exercises the Room DAO for phone contacts in one ordered test: bulk and single insert, lookup by
 * id, the sorted list, lookup by number and name, counting by number, update, delete and
 * deleteAll. Writes and plain queries run on a worker thread through off. LiveData queries are
 * read on the main looper with awaitValue. Each step checks the table state the previous step left
 * behind, so the steps cannot be reordered.
 */
package v.free.call.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static v.free.call.TestSupport.awaitValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.common.contact.SystemContactData;
import v.free.call.common.db.dao.SystemContactDao;
import v.free.call.common.db.entity.ContactListItem;

@RunWith(RobolectricTestRunner.class)
public class SystemContactDaoTest {

    /**
     * Takes the DAO from the app-wide database singleton, so every step works on the same table.
     */
    private final SystemContactDao dao = AppDatabase.getInstance().systemContactDao();

    /**
     * The id is the national number as text, so two items with the same number share an id. Every
     * field is filled so that the round trip can check each one.
     */
    private static ContactListItem item(String name, long number) {
        ContactListItem item = new ContactListItem();
        item.id = String.valueOf(number);
        item.isStarContact = 1;
        item.contactData = new SystemContactData(name, new PhoneNumber("IN", 91, number), 2);
        item.contactData.mOriginalNumber = "+91 " + number;
        item.contactData.mDataId = "data-" + number;
        item.contactData.mSysContactId = "sys-" + number;
        item.contactData.mRawContactId = "raw-" + number;
        item.contactData.mColumnAccountType = "com.google";
        return item;
    }

    /** Room refuses the main thread for writes and plain queries. */
    private static <T> T off(Callable<T> work) throws Exception {
        // Each call starts a fresh single-thread executor. get() blocks until the work finishes
        // and rethrows a failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private List<ContactListItem> all(int size) {
        // awaitValue keeps observing until the list has the expected size, so emissions from
        // before a write lands are passed over.
        return awaitValue(dao.getAllSorted(), list -> list.size() == size);
    }

    @Test
    public void writesAndReadsSystemContacts() throws Exception {
        off(() -> {
            dao.insertAll(Arrays.asList(item("bob", 9876543210L), item("Alice", 9123456789L), item("carol", 9000000001L)));
            // Bobby has bob's number and therefore bob's id. The later reads show Bobby and only
            // three rows, so this insert is expected to replace the row on an id conflict.
            dao.insert(item("Bobby", 9876543210L));
            return null;
        });

        ContactListItem bobby = awaitValue(dao.getById("9876543210"), Objects::nonNull);
        assertEquals("Bobby", bobby.contactData.name);
        assertEquals(1, bobby.isStarContact);
        assertEquals(2, bobby.contactData.mStarStatus);
        assertEquals("IN", bobby.contactData.phoneNumber.getRegionCode());
        assertEquals(91, bobby.contactData.phoneNumber.getCountryCode());
        assertEquals(9876543210L, bobby.contactData.phoneNumber.getNationalNumber());
        assertEquals("+91 9876543210", bobby.contactData.mOriginalNumber);
        assertEquals("data-9876543210", bobby.contactData.mDataId);
        assertEquals("sys-9876543210", bobby.contactData.mSysContactId);
        assertEquals("raw-9876543210", bobby.contactData.mRawContactId);
        assertEquals("com.google", bobby.contactData.mColumnAccountType);
        // The predicate accepts any value, so this takes the first emission, which is null for an
        // unknown id.
        assertNull(awaitValue(dao.getById("1"), value -> true));

        List<ContactListItem> sorted = all(3);
        assertEquals(Arrays.asList("Alice", "Bobby", "carol"),
                Arrays.asList(sorted.get(0).contactData.name, sorted.get(1).contactData.name, sorted.get(2).contactData.name));
        assertEquals(1, awaitValue(dao.getByNationalNumberAndName(9123456789L, "Alice"), list -> true).size());
        // Matching on the name is case-sensitive: "alice" finds no row.
        assertEquals(0, awaitValue(dao.getByNationalNumberAndName(9123456789L, "alice"), list -> true).size());
        assertEquals(1, (int) off(() -> dao.countByNationalNumber(9000000001L)));
        assertEquals(0, (int) off(() -> dao.countByNationalNumber(1L)));

        ContactListItem renamed = item("Carla", 9000000001L);
        // The update is matched by id 9000000001 and changes the name and the star flag. The wait
        // checks the name, so an emission from before the update is not taken.
        renamed.isStarContact = 0;
        off(() -> {
            dao.update(renamed);
            return null;
        });
        ContactListItem carla = awaitValue(dao.getById("9000000001"), value -> value != null && "Carla".equals(value.contactData.name));
        assertEquals(0, carla.isStarContact);

        off(() -> {
            // bobby is the row read back earlier, and its id picks the row to delete, leaving two
            // rows.
            dao.delete(bobby);
            return null;
        });
        assertEquals(2, all(2).size());

        // A row with only an id set: contactData survives the round trip as null.
        ContactListItem bare = new ContactListItem();
        bare.id = "bare";
        off(() -> {
            dao.insert(bare);
            return null;
        });
        ContactListItem readBack = awaitValue(dao.getById("bare"), Objects::nonNull);
        assertNull(readBack.contactData);

        off(() -> {
            dao.deleteAll();
            return null;
        });
        // all(0) waits for the empty list that deleteAll leaves.
        assertEquals(0, all(0).size());
    }
}
