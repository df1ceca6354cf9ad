/*
 * Holds one connection configuration and converts it to and from a positional list for the message
 * channel; both conversions use the same field order.
 */
package bridge2

data class BridgeMguConfiguration (
  val ip: String,
  val applicationId: String,
  val applicationCertificatePath: String,
  val isAutoConnectToWifiEnabled: Boolean,
  val isEnforceJwt: Boolean,
  val bridgeTargetType: BridgeTargetType

) {
  companion object {
    /**
     * Index order must match toList; a list under six elements throws IndexOutOfBoundsException
     * and a mistyped element throws ClassCastException.
     */
    fun fromList(__pigeon_list: List<Any?>): BridgeMguConfiguration {
      val ip = __pigeon_list[0] as String
      val applicationId = __pigeon_list[1] as String
      val applicationCertificatePath = __pigeon_list[2] as String
      val isAutoConnectToWifiEnabled = __pigeon_list[3] as Boolean
      val isEnforceJwt = __pigeon_list[4] as Boolean
      val bridgeTargetType = __pigeon_list[5] as BridgeTargetType
      return BridgeMguConfiguration(ip, applicationId, applicationCertificatePath, isAutoConnectToWifiEnabled, isEnforceJwt, bridgeTargetType)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      ip,
      applicationId,
      applicationCertificatePath,
      isAutoConnectToWifiEnabled,
      isEnforceJwt,
      bridgeTargetType,
    )
  }
}
