/*
 * Lists the regions libphonenumber supports and looks one up by its code, each given as a
 * RegionInfo with a display name, a calling code and the region code. getRegion answers through
 * the callback before it returns.
 */
package free.call.mcc;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import v.free.call.core.mcc.model.RegionInfo;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.ResultCallback;

/**
 * The regions phone numbers can belong to, from libphonenumber, named in the device's language.
 */
public class RegionRepository {

    private static final RegionRepository INSTANCE = new RegionRepository();
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static RegionRepository getInstance(Context context) {
        return INSTANCE;
    }

    private RegionInfo info(String region) {
        // The name is given in the default locale; in English, for example, "IN" is shown as
        // "India".
        return new RegionInfo(new Locale("", region).getDisplayCountry(), util.getCountryCodeForRegion(region), region);
    }

    /** Every region, by name. */
    public List<RegionInfo> getRegions() {
        List<RegionInfo> regions = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            regions.add(info(region));
        }
        regions.sort(new Comparator<RegionInfo>() {
            @Override
            public int compare(RegionInfo a, RegionInfo b) {
                // String.compareTo orders by character code rather than the language's collation,
                // so accented names can sort after plain ones.
                return a.getName().compareTo(b.getName());
            }
        });
        return regions;
    }

    /** Answers code 1 for a region code libphonenumber does not know. */
    public void getRegion(String regionCode, ResultCallback<RegionInfo> callback) {
        // Null becomes the empty code, which is not a supported region, so it ends in code 1; "in"
        // is upper-cased to "IN" before the lookup.
        String region = regionCode == null ? "" : regionCode.toUpperCase(Locale.US);
        if (!util.getSupportedRegions().contains(region)) {
            callback.onResult(new ApiResult<>(1, "unknown region " + regionCode, null));
            return;
        }
        callback.onResult(new ApiResult<>(0, "ok", info(region)));
    }
}
