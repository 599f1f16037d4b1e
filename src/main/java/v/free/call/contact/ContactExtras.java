/*
 * Holds shared string key constants; EditContactActivity reads contactIdKey from its launch intent
 * to find which stored contact to load and edit.
 */
package v.free.call.contact;

public class ContactExtras {
    public static final String contactNameKey = "contact_name";
    public static final String nationalNumberKey = "NationalNumber";
    public static final String regionCodeKey = "RegionCode";
    public static final String contactIdKey = "contact_id";
    public static final String contactSystemKey = "contact_system";
    public static final String systemContactPrefKey = "sp_key_contact_system_contact";
    public static final String contactStarKey = "contact_star";
}
