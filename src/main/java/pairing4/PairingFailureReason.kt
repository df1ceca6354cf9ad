/*
 * Closed set of reasons a pairing attempt can report as its failure.
 */
package pairing4

enum class PairingFailureReason {
    TOKEN_INVALID,
    TOKEN_FOR_DIFFERENT_VEHICLE,
    TOKEN_EXPIRED,
    CERTCHAIN_INVALID,
    REQUEST_ABORTED,
    TOO_MANY_REQUESTS,
    NOT_PAIRABLE,
    UNKNOWN,
}
