/*
 * A SecurityException subclass that only passes its message on to its superclass.
 */
package evreza;

public final class EvreZaSecurityException extends SecurityException {
    public EvreZaSecurityException(String message) {
        super(message);
    }
}
