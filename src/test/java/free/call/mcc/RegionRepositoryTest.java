/*
 * Checks region lookup through the repository singleton and the parsing of phone numbers against a
 * region. Region results come back through a callback, so the helper collects them into a list and
 * reads the first. Parsed numbers carry a region, a country code and a national number, and a
 * leading plus sign moves the number to the region it names.
 */
package free.call.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.base.i18n.phonenumber.PhoneNumberParser;
import v.free.call.core.mcc.model.RegionInfo;
import v.free.call.core.result.ApiResult;

@RunWith(RobolectricTestRunner.class)
public class RegionRepositoryTest {

    private static ApiResult<RegionInfo> region(String code) {
        List<ApiResult<RegionInfo>> results = new ArrayList<>();
        RegionRepository.getInstance(RuntimeEnvironment.getApplication()).getRegion(code, results::add);
        // If the callback ran after getRegion returned, the list would still be empty and get(0)
        // would throw IndexOutOfBoundsException.
        return results.get(0);
    }

    @Test
    public void regionsAndParsedNumbers() {
        RegionInfo india = region("IN").getData();
        assertEquals("India", india.getName());
        assertEquals(91, india.getCountryCode());
        assertEquals("IN", india.getRegionCode());
        assertFalse(region("XX").isSuccess());
        // A null code still yields a result object, but one with null data.
        assertNull(region(null).getData());

        PhoneNumber number = PhoneNumberParser.parse(india, "98765 43210");
        assertEquals("IN", number.getRegionCode());
        assertEquals(91, number.getCountryCode());
        assertEquals(9876543210L, number.getNationalNumber());
        assertEquals("+91 9876543210", number.toString());
        // Empty input is expected to give national number 0 instead of failing.
        assertEquals(0, PhoneNumberParser.parse(india, "").getNationalNumber());

        // The +44 prefix overrides the India region: the result is GB, 44 and 2079460958, with the
        // spaces dropped.
        PhoneNumber abroad = PhoneNumberParser.parse(india, "+44 20 7946 0958");
        assertEquals("GB", abroad.getRegionCode());
        assertEquals(44, abroad.getCountryCode());
        assertEquals(2079460958L, abroad.getNationalNumber());
    }
}
