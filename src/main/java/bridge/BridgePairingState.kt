/*
 * Maps each pairing state to the Int sent over the channels. fromRaw searches the entries and
 * returns null for a number no entry has, such as 11.
 */
package bridge

/** Pairing state of the vehicle as Dart shows it. */
enum class BridgePairingState(val raw: Int) {
  OBSTRUCTED_BY_SETTINGS(0),
  OBSTRUCTED(1),
  OBSTRUCTED_PAIRING_WITH_TARGETED_VEHICLE(2),
  NOT_CONNECTED(3),
  CONNECTING(4),
  CONSENT_REJECTED(5),
  CONSENT_OUTSTANDING(6),
  CONSENT_NOT_REQUESTED(7),
  CONSENT_TOO_MANY_REQUESTS(8),
  CONSENT_STATE_UNKNOWN(9),
  PAIRED(10);

  companion object {
    fun fromRaw(raw: Int): BridgePairingState? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
