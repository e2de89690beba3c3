/*
 * Holds a portal error: the code from the constructor and the reason as the exception message. The
 * short constructor leaves the five context fields null.
 */
package app.soap;

/**
 * A failed portal call: the server's error reason (getMessage) with its code and context.
 */
public class PossException extends Exception {
    private final String errorCode;
    private String version;
    private String language;
    private String errorType;
    private String business;
    private String function;

    public PossException(String errorCode, String errorReason) {
        super(errorReason);
        this.errorCode = errorCode;
    }

    public PossException(String version, String language, String errorCode, String errorReason, String errorType,
                         String business, String function) {
        this(errorCode, errorReason);
        this.version = version;
        this.language = language;
        this.errorType = errorType;
        this.business = business;
        this.function = function;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Unset fields print as "null". For example, new PossException("E1", "bad") gives
        // "PossException[E1,null,null/null,null,null]: bad".
        return "PossException[" + errorCode + "," + errorType + "," + business + "/" + function + "," + version
                + "," + language + "]: " + getMessage();
    }
}
