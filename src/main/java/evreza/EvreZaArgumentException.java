/*
 * An unchecked IllegalArgumentException subclass that only passes its message to its superclass.
 */
package evreza;

public final class EvreZaArgumentException extends IllegalArgumentException {
    public EvreZaArgumentException(String message) {
        super(message);
    }
}
