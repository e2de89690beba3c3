package app.portal;

/**
 * Normalises a reply value: null becomes an empty string, surrounding white space goes.
 */
public class ValueConverter {
    public static String convert(String value) {
        return value == null ? "" : value.trim();
    }
}
