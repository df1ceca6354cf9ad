/*
 * A SecurityException subclass that only passes its message on to its superclass.
 */
package evreza;

public final class EvreZaAccessException extends SecurityException {
    public EvreZaAccessException(String message) {
        super(message);
    }
}
