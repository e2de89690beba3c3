package app.portal.data;

/**
 * A row lacks what a reader asked of it. Unchecked: readers call getValue outside any try.
 */
public class DataRowException extends RuntimeException {
}
