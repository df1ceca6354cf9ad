package evreza;

/**
 * The framework could not carry out the request (result code -10).
 */
public final class EvreZaOperationException extends IllegalStateException {
    public EvreZaOperationException(String message) {
        super(message);
    }
}
