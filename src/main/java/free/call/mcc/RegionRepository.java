package free.call.mcc;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

import v.free.call.core.mcc.model.RegionInfo;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.ResultCallback;

/**
 * The regions phone numbers can belong to, from libphonenumber, named in the device's language.
 */
public class RegionRepository {

    private static final RegionRepository INSTANCE = new RegionRepository();

    public static RegionRepository getInstance(Context context) {
        return INSTANCE;
    }

    /** Answers code 1 for a region code libphonenumber does not know. */
    public void getRegion(String regionCode, ResultCallback<RegionInfo> callback) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String region = regionCode == null ? "" : regionCode.toUpperCase(Locale.US);
        if (!util.getSupportedRegions().contains(region)) {
            callback.onResult(new ApiResult<>(1, "unknown region " + regionCode, null));
            return;
        }
        String name = new Locale("", region).getDisplayCountry();
        callback.onResult(new ApiResult<>(0, "ok", new RegionInfo(name, util.getCountryCodeForRegion(region), region)));
    }
}
