/*
 * Pairs a vehicle identification string with its feature services, and that list may contain
 * nulls. It converts both to and from a two-element list, with the identifier first and the list
 * second.
 */
package bridge

data class BridgeVehicleFeatureServices(
  val vin: String,
  val bridgeFeatureServicesByVehicle: List<BridgeFeatureService?>
) {
  fun toList(): List<Any?> {
    return listOf(vin, bridgeFeatureServicesByVehicle)
  }
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeVehicleFeatureServices {
      val vin = __pigeon_list[0] as String
      val bridgeFeatureServicesByVehicle = __pigeon_list[1] as List<BridgeFeatureService?>
      return BridgeVehicleFeatureServices(vin, bridgeFeatureServicesByVehicle)
    }
  }
}
