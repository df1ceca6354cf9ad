package bridge2

/**
 * Verbose system information data structure class.
 *
 * @param sdipVersion SDIP version of the connected system
 * @param softwarePu software PU of the connected system
 * @param hardwarePu hardware PU of the connected system
 * @param ecu electronic control unit
 * @param softwareVersion version of the connected system's software
 * @param hmiVersion version of the connected system's HMI
 * @param servicePack service pack version of the connected system
 * @param cvin CVIN of the connected vehicle
 */
data class BridgeVerboseSystemInformation (
  val sdipVersion: String,
  val softwarePu: String,
  val hardwarePu: String,
  val ecu: String,
  val softwareVersion: String,
  val hmiVersion: String,
  val servicePack: String,
  val cvin: String
) {
  /**
   * The element order is the message format. fromList reads the same indices, so reordering either
   * side breaks decoding.
   */
  fun toList(): List<Any?> {
    return listOf(
      sdipVersion,
      softwarePu,
      hardwarePu,
      ecu,
      softwareVersion,
      hmiVersion,
      servicePack,
      cvin,
    )
  }
  companion object {
    /**
     * Expects at least eight elements, all non-null Strings. A shorter list, a null, or a
     * non-String element throws.
     */
    fun fromList(__pigeon_list: List<Any?>): BridgeVerboseSystemInformation {
      val sdipVersion = __pigeon_list[0] as String
      val softwarePu = __pigeon_list[1] as String
      val hardwarePu = __pigeon_list[2] as String
      val ecu = __pigeon_list[3] as String
      val softwareVersion = __pigeon_list[4] as String
      val hmiVersion = __pigeon_list[5] as String
      val servicePack = __pigeon_list[6] as String
      val cvin = __pigeon_list[7] as String

      return BridgeVerboseSystemInformation(
        sdipVersion = sdipVersion,
        softwarePu = softwarePu,
        hardwarePu = hardwarePu,
        ecu = ecu,
        softwareVersion = softwareVersion,
        hmiVersion = hmiVersion,
        servicePack = servicePack,
        cvin = cvin
      )
    }
  }
}
