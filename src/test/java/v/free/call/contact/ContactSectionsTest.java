/*
 * Checks the list helpers of ContactSections on contacts built from bare names. A leading letter
 * in either case gives its capital, while a digit, an accented letter, an empty name or null each
 * give "#". The first-two helper and the star helper each stop at two items.
 */
package v.free.call.contact;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import v.free.call.common.contact.SystemContactData;
import v.free.call.common.db.entity.ContactListItem;

@RunWith(RobolectricTestRunner.class)
public class ContactSectionsTest {

    /**
     * Wraps each name, null included, in a ContactListItem whose SystemContactData carries only
     * that name, with null and 0 for the other arguments.
     */
    private static List<ContactListItem> items(String... names) {
        List<ContactListItem> list = new ArrayList<>();
        for (String name : names) {
            ContactListItem item = new ContactListItem();
            item.contactData = new SystemContactData(name, null, 0);
            list.add(item);
        }
        return list;
    }

    @Test
    public void lettersAndTheFirstTwo() {
        List<ContactListItem> list = items("bob", "7up", "Émile", "", "Zed", null);
        assertEquals(Arrays.asList("B", "#", "#", "#", "Z", "#"), ContactSections.toSectionLetters(list));
        assertEquals(list.subList(0, 2), ContactSections.takeFirstTwo(list));
        assertEquals(Arrays.asList("★", "★"), ContactSections.starMarkers(list));
        // A list of one item gives one item and one marker, not two.
        assertEquals(1, ContactSections.takeFirstTwo(items("one")).size());
        assertEquals(1, ContactSections.starMarkers(items("one")).size());
    }
}
