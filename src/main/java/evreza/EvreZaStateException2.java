/*
 * Unchecked illegal-state exception that carries only a message and no extra state.
 */
package evreza;

public final class EvreZaStateException2 extends IllegalStateException {

    public EvreZaStateException2(final String message) {
        super(message);
    }

}
