/*
 * Unchecked illegal-state exception that carries only a message and no extra state.
 */
package evreza;

public final class EvreZaSessionException extends IllegalStateException {
    public EvreZaSessionException(final String message) {
        super(message);
    }
}
