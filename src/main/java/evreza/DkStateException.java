package evreza;

/**
 * IllegalStateException subtype that toException returns for code -4.
 */
public final class DkStateException extends IllegalStateException {
    public DkStateException(String str) {
        super(str);
    }
}
