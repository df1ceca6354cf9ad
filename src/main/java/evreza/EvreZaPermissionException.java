/*
 * A SecurityException subclass that only passes its message on to its superclass.
 */
package evreza;

public final class EvreZaPermissionException extends SecurityException {
    public EvreZaPermissionException(String message) {
        super(message);
    }
}
