package v.free.call.call.repository;

import androidx.lifecycle.LiveData;

import v.free.call.common.db.AppDatabase;
import v.free.call.common.db.entity.ContactListItem;

/**
 * The phone's contacts as the app keeps them in its database.
 */
public class ContactListRepository {

    public static LiveData<ContactListItem> getSystemContact(String id) {
        return AppDatabase.getInstance().systemContactDao().getById(id);
    }
}
