/*
 * Immutable pair of an availability flag and the error code to report when the flag is false.
 */
package evreza;

public final class AvailabilityResult {

    public final boolean available;

    public final int errorCode;
    public AvailabilityResult(final boolean available, final int errorCode) {
        this.available = available;
        this.errorCode = errorCode;
    }
}
