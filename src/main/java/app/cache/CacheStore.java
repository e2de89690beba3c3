/*
 * Holds one area record that AddressLookup builds from the first reply row. The full constructor
 * copies each row field. The one-argument constructor sets only the id.
 */
package app.cache;

/**
 * An area (address) record of the portal: its id, which is also the city code the weather query
 * takes, and its names.
 */
public class CacheStore {
    private String addressId;
    private String countryCode;
    private String localName;
    private String enName;
    private String cnName;
    private int level;
    private String continent;
    private String postcode;
    private String cityZone;

    public CacheStore(String addressId, String countryCode, String localName, String enName, String cnName,
                      int level, String continent, String postcode, String cityZone) {
        this.addressId = addressId;
        this.countryCode = countryCode;
        this.localName = localName;
        this.enName = enName;
        this.cnName = cnName;
        this.level = level;
        this.continent = continent;
        this.postcode = postcode;
        this.cityZone = cityZone;
    }

    /**
     * Only the id is set, so each name getter returns null and level stays 0.
     */
    public CacheStore(String code) {
        this.addressId = code;
    }

    /**
     * Returns the same field as getAddressId.
     */
    public String getCityCode() {
        return addressId;
    }

    public String getAddressId() {
        return addressId;
    }

    /**
     * The detail is the local name, not a composed address.
     */
    public String getAddressDetail() {
        return localName;
    }

    public String getChineseAddress() {
        return cnName;
    }

    public String getEnglishAddress() {
        return enName;
    }
}
