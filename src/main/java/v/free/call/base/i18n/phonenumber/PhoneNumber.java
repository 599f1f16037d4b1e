/*
 * Holds a phone number as its region code, country calling code and national number, with a setter
 * for each part and a text form that starts with a plus sign.
 */
package v.free.call.base.i18n.phonenumber;

/**
 * A phone number split into its region, country calling code and national number.
 */
public class PhoneNumber {

    private String mRegionCode;
    private int mCountryCode;
    /**
     * Kept as a long, so any leading zeros of a typed number are not held.
     */
    private long mNationalNumber;

    /**
     * Leaves the region null and both numbers at 0, which toString shows as "+0 0".
     */
    public PhoneNumber() {
    }

    public PhoneNumber(String regionCode, int countryCode, long nationalNumber) {
        mRegionCode = regionCode;
        mCountryCode = countryCode;
        mNationalNumber = nationalNumber;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode(String regionCode) {
        mRegionCode = regionCode;
    }

    public int getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(int countryCode) {
        mCountryCode = countryCode;
    }

    public long getNationalNumber() {
        return mNationalNumber;
    }

    public void setNationalNumber(long nationalNumber) {
        mNationalNumber = nationalNumber;
    }

    /** "+91 9876543210" */
    @Override
    public String toString() {
        return "+" + mCountryCode + " " + mNationalNumber;
    }
}
