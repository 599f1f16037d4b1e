/*
 * Parses typed text with libphonenumber, using the region's code for numbers that have no leading
 * plus, and returns the result as this app's PhoneNumber.
 */
package v.free.call.base.i18n.phonenumber;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import v.free.call.core.mcc.model.RegionInfo;

/**
 * Reads a typed phone number as dialled from a region.
 */
public class PhoneNumberParser {

    /** National number 0 when the text holds no number. */
    public static PhoneNumber parse(RegionInfo region, String typed) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = util.parse(typed, region.getRegionCode());
            // Several regions share one calling code, such as 1, so when the code matches, the
            // given region is kept instead of the main region that libphonenumber picks for that
            // code.
            String regionCode = number.getCountryCode() == region.getCountryCode()
                    ? region.getRegionCode() : util.getRegionCodeForCountryCode(number.getCountryCode());
            return new PhoneNumber(regionCode, number.getCountryCode(), number.getNationalNumber());
        } catch (NumberParseException e) {
            return new PhoneNumber(region.getRegionCode(), region.getCountryCode(), 0);
        }
    }
}
