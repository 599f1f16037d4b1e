/*
 * Checks the code-to-country lookup: known three-digit codes give two-letter country strings, two
 * codes may share one country, and codes outside the table give null.
 */
package free.call.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MccCountryLookupTest {

    @Test
    public void mapsKnownCodes() {
        assertEquals("US", MccCountryLookup.lookupCountry("310"));
        assertEquals("GB", MccCountryLookup.lookupCountry("234"));
        assertEquals("GB", MccCountryLookup.lookupCountry("235"));
        assertEquals("TJ", MccCountryLookup.lookupCountry("436"));
        assertEquals("N/A", MccCountryLookup.lookupCountry("901"));
    }

    @Test
    public void unmappedOrMalformedCodesGiveNull() {
        assertNull(MccCountryLookup.lookupCountry("999"));
        // Padded codes are not normalised, so the lookup has to match the exact string, and null
        // input returns null instead of throwing.
        assertNull(MccCountryLookup.lookupCountry("0310"));
        assertNull(MccCountryLookup.lookupCountry(" 310"));
        assertNull(MccCountryLookup.lookupCountry(null));
    }
}
