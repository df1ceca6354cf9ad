/*
 * Security exception type that carries only a message and no extra state.
 */
package evreza;

public final class EvreZaAccessException2 extends SecurityException {
    public EvreZaAccessException2(final String message) {
        super(message);
    }
}
