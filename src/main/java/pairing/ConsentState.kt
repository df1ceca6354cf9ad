/*
 * Lists the outcomes a consent request can report, from pending to granted.
 */
package pairing

enum class ConsentState {
    PENDING,
    CONSENT_REJECTED_PERMANENT,
    CONSENT_REJECTED_TEMPORARY,
    TOO_MANY_REQUESTS,
    GRANTED,
    GENERIC_ERROR,
    UNKNOWN
}
