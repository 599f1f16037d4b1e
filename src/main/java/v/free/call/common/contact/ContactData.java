/*
 * Pairs a name with a PhoneNumber, whose fields Room stores as columns of the row that embeds this
 * object.
 */
package v.free.call.common.contact;

import androidx.room.Embedded;

import v.free.call.base.i18n.phonenumber.PhoneNumber;

/**
 * A contact's name and phone number.
 */
public class ContactData {

    public String name;
    @Embedded
    public PhoneNumber phoneNumber;

    public ContactData() {
    }

    public ContactData(String name, PhoneNumber phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    /** The number is taken as belonging to regionCode. */
    public ContactData(String name, PhoneNumber phoneNumber, String regionCode) {
        this(name, phoneNumber);
        if (phoneNumber != null) {
            // Changes the passed PhoneNumber object itself, so every holder of that object sees
            // the new region; a null number stays null.
            phoneNumber.setRegionCode(regionCode);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
