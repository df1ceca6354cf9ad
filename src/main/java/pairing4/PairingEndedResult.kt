/*
 * Result given when pairing ends, holding a throwable or null.
 */
package pairing4

data class PairingEndedResult(
    val throwable: Throwable?,
)
