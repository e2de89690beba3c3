package app.portal.data;

import app.soap.PossException;

/**
 * The reply held no usable data.
 */
public class DataException extends PossException {
    public DataException(String message) {
        super("", message);
    }
}
