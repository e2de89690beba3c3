package app.portal.data;

/**
 * One field of a reply row: a key and its value.
 */
public class DataField {
    private final String key;
    private final String value;

    public DataField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
