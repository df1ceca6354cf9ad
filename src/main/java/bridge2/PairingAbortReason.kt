package bridge2

/** Reason why pairing was aborted */
enum class PairingAbortReason(val raw: Int) {
  /** Invalid application ID */
  INVALID_APP_ID(0),
  /** Application ID not in access control list */
  APP_ID_NOT_IN_ACL(1),
  /** Invalid access control list */
  INVALID_ACL(2),
  /** Expired access control list */
  EXPIRED_ACL(3),
  /** Revoked access control list */
  REVOKED_ACL(4),
  /** Certificate signing failure */
  CERTIFICATE_SIGNING_FAILURE(5),
  /** Request was aborted */
  REQUEST_ABORTED(6),
  /** User rejected the pairing request */
  USER_REJECTED(7),
  /** Invalid request UUID */
  INVALID_REQUEST_UUID(8),
  /** Invalid device UUID */
  INVALID_DEVICE_UUID(9),
  /** Certificate persistence error */
  CERT_PERSISTENCE_ERROR(10),
  /** Unknown error */
  UNKNOWN(11);

  companion object {
    /**
     * Unmatched raw values yield null rather than UNKNOWN, so a code outside 0 through 11 is left
     * for the caller to map.
     */
    fun fromRaw(raw: Int): PairingAbortReason? = entries.firstOrNull { it.raw == raw }
  }
}
