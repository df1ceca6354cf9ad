package app.evreza.model

/**
 * Only STATUS_ACTIVE marks a usable key. STATUS_INACTIVE_TRACKED keys are hidden from the user yet
 * may remain paired.
 */
enum class PairingStatus {
    // Digital key is ready to be used
    STATUS_ACTIVE,

    // Digital key has just been added to digital key application
    STATUS_UNTRACKED,

    // Digital key has been suspended by the issuer
    STATUS_SUSPENDED,

    // Digital key has been terminated by the issuer
    STATUS_TERMINATED,

    // Digital key was untracked but don't need tracking anymore too, it is invisible to the user but still may be paired
    STATUS_INACTIVE_TRACKED,

    // Digital key hasn't been added to digital key application yet
    STATUS_BEFORE_CREATE
}
