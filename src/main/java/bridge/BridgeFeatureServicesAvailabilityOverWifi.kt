/*
 * Reports whether feature services are available over Wi-Fi, with optional credentials and VIN, as
 * a three-element list whose slot order fromList and toList share.
 */
package bridge

data class BridgeFeatureServicesAvailabilityOverWifi (
  val bridgeWifiCredentials: BridgeWifiCredentials?,
  val status: BridgeFeatureServicesAvailabilityOverWifiStatus,
  val vin: String?
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeFeatureServicesAvailabilityOverWifi {
      // Slots 0 and 2 may be null, but slot 1 must already hold a decoded status enum, or the cast
      // throws.
      val bridgeWifiCredentials = __pigeon_list[0] as BridgeWifiCredentials?
      val status = __pigeon_list[1] as BridgeFeatureServicesAvailabilityOverWifiStatus
      val vin = __pigeon_list[2] as String?
      return BridgeFeatureServicesAvailabilityOverWifi(bridgeWifiCredentials, status, vin)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      bridgeWifiCredentials,
      status,
      vin,
    )
  }
}
