/*
 * Keeps the saved contacts as one JSON list in CacheHelper and pushes each stored list to one
 * shared LiveData. Each change reads the whole list, edits it, writes it back and posts it, and
 * returns a new LiveData that already holds its ApiResource. getContact and findContact load the
 * stored list into the shared LiveData and map it, so they must be called on the main thread.
 */
package v.free.call.common.contact;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import v.free.call.base.cache.CacheHelper;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.core.response.DeleteResult;
import v.free.call.core.result.AuthResponse;
import v.free.call.data.resource.ApiResource;

/**
 * The saved (star) contacts, kept on the device as a JSON list. Lookups are LiveData that follow
 * later changes; a change's own result is handed out before the lookups hear of it.
 */
public class ContactRepository {

    /** The number is saved already. */
    public static final int CODE_EXISTS = 42;
    /** No saved contact has that id. */
    public static final int CODE_NOT_FOUND = 44;
    /**
     * Cache key of the JSON text; a missing value is read as an empty list.
     */
    private static final String KEY = "sp_key_contact_records";
    private static final Gson GSON = new Gson();
    /**
     * Shared by all lookups; both contacts() and save update it, so every observed lookup re-runs
     * when either one does.
     */
    private static final MutableLiveData<List<ContactRecord>> CONTACTS = new MutableLiveData<>();

    private static List<ContactRecord> read() {
        List<ContactRecord> list = GSON.fromJson(CacheHelper.getString(KEY, "[]"),
                new TypeToken<List<ContactRecord>>() {
                }.getType());
        // Gson yields null for empty text or "null", and that becomes an empty list here.
        return list == null ? new ArrayList<>() : list;
    }

    private static void save(List<ContactRecord> list) {
        CacheHelper.putString(KEY, GSON.toJson(list));
        // postValue hands the list to the main thread later, so save may run on any thread.
        CONTACTS.postValue(list);
    }

    private static LiveData<List<ContactRecord>> contacts() {
        // setValue works only on the main thread and delivers the stored list again to the
        // observers of every lookup.
        CONTACTS.setValue(read());
        return CONTACTS;
    }

    private static int indexOf(List<ContactRecord> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            // A record with a null id never matches, and a null id argument matches nothing, so
            // both give -1.
            if (list.get(i).id != null && list.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static <T> LiveData<ApiResource<T>> done(int code, T data) {
        // The success flag is always true; callers tell the outcomes apart by the code: 0,
        // CODE_EXISTS or CODE_NOT_FOUND.
        return new MutableLiveData<>(new ApiResource<>(true, code, data));
    }

    public static LiveData<ApiResource<List<ContactRecord>>> getContacts(Context context) {
        // A snapshot that does not change when the list is saved later.
        return done(0, read());
    }

    public static LiveData<ContactRecord> getContact(String id) {
        return Transformations.map(contacts(), new Function<List<ContactRecord>, ContactRecord>() {
            @Override
            public ContactRecord apply(List<ContactRecord> list) {
                int index = indexOf(list, id);
                return index < 0 ? null : list.get(index);
            }
        });
    }

    /** The saved contact whose national number reads as nationalNumberText, or null. */
    public static LiveData<ContactRecord> findContact(String nationalNumberText) {
        return Transformations.map(contacts(), new Function<List<ContactRecord>, ContactRecord>() {
            @Override
            public ContactRecord apply(List<ContactRecord> list) {
                for (ContactRecord record : list) {
                    // Compares only the digits of the national number, for any country code. A
                    // stored 9876543210 matches "9876543210" but not "09876543210" or
                    // "+919876543210". The first such record in stored order is returned.
                    if (String.valueOf(record.contactData.getPhoneNumber().getNationalNumber()).equals(nationalNumberText)) {
                        return record;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Saves the record, replacing one with the same id. A number saved under another id answers
     * CODE_EXISTS with that stored record.
     */
    public static LiveData<ApiResource<ContactRecord>> add(Context context, ContactRecord record) {
        List<ContactRecord> list = read();
        // A new or null id goes through the duplicate-number check; a record whose id is already
        // stored replaces that record without the check.
        int index = indexOf(list, record.id);
        if (index < 0) {
            for (ContactRecord stored : list) {
                // Both the country code and the national number must match, so +91 9876543210 and
                // +1 9876543210 count as different numbers.
                if (stored.contactData.getPhoneNumber().getCountryCode() == record.contactData.getPhoneNumber().getCountryCode()
                        && stored.contactData.getPhoneNumber().getNationalNumber() == record.contactData.getPhoneNumber().getNationalNumber()) {
                    return done(CODE_EXISTS, stored);
                }
            }
            list.add(record);
        } else {
            list.set(index, record);
        }
        save(list);
        return done(0, record);
    }

    public static LiveData<ApiResource<AuthResponse>> updateContact(Context context, ContactRecord record) {
        List<ContactRecord> list = read();
        int index = indexOf(list, record.id);
        if (index < 0) {
            // Nothing is written when the id is not stored.
            return done(CODE_NOT_FOUND, null);
        }
        list.set(index, record);
        save(list);
        return done(0, new AuthResponse());
    }

    public static LiveData<ApiResource<DeleteResult>> deleteContact(Context context, ContactRecord record) {
        List<ContactRecord> list = read();
        int index = indexOf(list, record.id);
        if (index < 0) {
            return done(CODE_NOT_FOUND, null);
        }
        list.remove(index);
        save(list);
        // The result carries the id that was removed.
        return done(0, new DeleteResult(record.id));
    }
}
