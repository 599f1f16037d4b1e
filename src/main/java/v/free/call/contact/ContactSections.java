/*
 * Derives labels for the items of a contact list: one uppercase index letter per item, or one star
 * marker for each of at most the first two items. Every returned list lines up position by
 * position with the start of its input list.
 */
package v.free.call.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import v.free.call.common.db.entity.ContactListItem;

public class ContactSections {

    /**
     * Returns one label per item in input order, so the result is exactly as long as the input; a
     * name starting with 'b' yields "B".
     */
    public static List<String> toSectionLetters(List<ContactListItem> listItems) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            strings.add(firstLetter(listItems.get(i).contactData.name));
        }
        return strings;
    }

    /**
     * Maps null, empty, a leading digit and any first character outside the ASCII letters, such as
     * 'É' or a space, to "#".
     */
    private static String firstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (Character.isDigit(name.toLowerCase().charAt(0))) {
            return "#";
        }
        char first = name.charAt(0);
        if (first >= 'a' && first <= 'z') {
            // Adding 'A' - 'a' (-32) shifts lowercase to uppercase: 'c' (99) becomes 'C' (67).
            first += 'A' - 'a';
            return String.valueOf(first);
        } else if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        } else {
            return "#";
        }

    }

    /**
     * Copies at most the first two items: a list of five yields two, a list of one yields one, an
     * empty list yields an empty list.
     */
    public static List<ContactListItem> takeFirstTwo(List<ContactListItem> list) {
        List<ContactListItem> sections = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i < 2) {
                sections.add(list.get(i));
            }
        }
        return sections;
    }

    /**
     * Yields one star per item for at most two items, so its size matches takeFirstTwo on the same
     * list.
     */
    public static List<String> starMarkers(List<ContactListItem> list) {
        List<String> stars = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i < 2) {
                stars.add("★");
            }
        }
        return stars;
    }
}
