/*
 * An unchecked IllegalStateException subclass that only passes its message to its superclass.
 */
package evreza;

public final class EvreZaStateException extends IllegalStateException {
    public EvreZaStateException(String message) {
        super(message);
    }
}
