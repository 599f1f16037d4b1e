package v.free.call.common.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import v.free.call.common.contact.SystemContactData;

/**
 * One row of SystemContactEntity: a system contact, keyed by its national number as text.
 */
@Entity(tableName = "SystemContactEntity")
public class ContactListItem {

    @PrimaryKey
    @NonNull
    public String id;
    public int isStarContact;
    @Embedded
    public SystemContactData contactData;
}
