package v.free.call.common.db.entity;

import v.free.call.common.contact.ContactData;

/**
 * A saved (star) contact.
 */
public class ContactRecord {

    public String id;
    public ContactData contactData;
}
