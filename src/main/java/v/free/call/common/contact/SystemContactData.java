package v.free.call.common.contact;

import v.free.call.base.i18n.phonenumber.PhoneNumber;

/**
 * A contact from the phone's address book, with the ids that tie it to the contacts provider.
 */
public class SystemContactData extends ContactData {

    public String mOriginalNumber;
    public String mDataId;
    public String mSysContactId;
    public String mRawContactId;
    public int mStarStatus;
    public String mColumnAccountType;

    public SystemContactData(String name, PhoneNumber phoneNumber, int starStatus) {
        super(name, phoneNumber);
        mStarStatus = starStatus;
    }
}
