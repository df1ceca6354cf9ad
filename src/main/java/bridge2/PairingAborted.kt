package bridge2

/** Information about why pairing was aborted */
data class PairingAborted (
  /** Reason for aborting pairing */
  val bridgePairingAbortReason: PairingAbortReason,
  /** Message describing the abort reason */
  val message: String
)
{
  /**
   * Element order must mirror fromList: index 0 is the reason, index 1 the message.
   */
  fun toList(): List<Any?> {
    return listOf(
      bridgePairingAbortReason,
      message,
    )
  }

  override fun toString(): String {
    return "PairingAborted(" +
      "bridgePairingAbortReason=$bridgePairingAbortReason, " +
      "message=$message)"
  }


  companion object {
    /**
     * Throws if the list has fewer than two elements or holds values of other types.
     */
    fun fromList(__pigeon_list: List<Any?>): PairingAborted {
      val bridgePairingAbortReason = __pigeon_list[0] as PairingAbortReason
      val message = __pigeon_list[1] as String
      return PairingAborted(bridgePairingAbortReason, message)
    }
  }
}
