package evreza;

/**
 * The framework rejected an argument of the request (result code -13).
 */
public final class DkInvalidArgumentException extends IllegalArgumentException {
    public DkInvalidArgumentException(String message) {
        super(message);
    }
}
