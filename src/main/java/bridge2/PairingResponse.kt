package bridge2

enum class PairingResponse(val raw: Int) {
  /** Accept the link and send */
  ACCEPT_LINK_AND_SEND(0),
  /** Accept the link and save */
  ACCEPT_LINK_AND_SAVE(1),
  /** Reject - busy */
  REJECT_BUSY(2),
  /** Reject - invalid argument */
  REJECT_INVALID_ARGUMENT(3);

  companion object {
    /**
     * Returns null for any raw value outside 0 through 3.
     */
    fun fromRaw(raw: Int): PairingResponse? = entries.firstOrNull { it.raw == raw }
  }
}
