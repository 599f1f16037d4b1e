package v.free.call.core.mcc.model;

/**
 * A region: its name, its dialling code and its ISO code ("India", 91, "IN").
 */
public class RegionInfo {

    private final String name;
    private final int countryCode;
    private final String regionCode;

    public RegionInfo(String name, int countryCode, String regionCode) {
        this.name = name;
        this.countryCode = countryCode;
        this.regionCode = regionCode;
    }

    public String getName() {
        return name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
