/*
 * Checked Throwable subclass that carries only a message string.
 */
package evreza;

public final class DkException extends Throwable {
    public DkException(String str) {
        super(str);
    }
}
