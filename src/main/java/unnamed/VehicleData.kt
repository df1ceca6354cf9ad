/*
 * Gathers a vehicle's identity, images, remote-service capabilities, attributes, mapping info, app
 * type and capabilities into one record that converts to and from an eight-element list. Nested
 * records stay as objects in the list: fromList does not rebuild them from nested lists, so those
 * must be converted before this call.
 */
package unnamed

data class VehicleData (
  val vin: String,
  val vehicleImages: List<PbVehicleImage>,
  val imagePath: String,
  val remoteServiceCapabilities: List<RemoteServiceCapability?>,
  val attributes: VehicleAttributes,
  val mappingInfo: MappingInfo,
  val appVehicleType: AppVehicleType,
  val capabilities: Capabilities
)
{
  fun asList(): List<Any?> {
    return listOf(
      vin,
      vehicleImages,
      imagePath,
      remoteServiceCapabilities,
      attributes,
      mappingInfo,
      appVehicleType,
      capabilities,
    )
  }

  override fun toString(): String {
    return "PbVehicleData(vin=$vin, vehicleImages=$vehicleImages, imagePath=$imagePath, remoteServiceCapabilities=$remoteServiceCapabilities, attributes=$attributes, mappingInfo=$mappingInfo, appVehicleType=$appVehicleType, capabilities=$capabilities)"
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): VehicleData {
      val vin = pigeonVar_list[0] as String
      // This list cast is unchecked, so element types are not verified here, and a wrong element
      // type surfaces only when an item is read.
      val vehicleImages = pigeonVar_list[1] as List<PbVehicleImage>
      val imagePath = pigeonVar_list[2] as String
      // Elements of this list may be null, unlike those of vehicleImages.
      val remoteServiceCapabilities = pigeonVar_list[3] as List<RemoteServiceCapability?>
      val attributes = pigeonVar_list[4] as VehicleAttributes
      val mappingInfo = pigeonVar_list[5] as MappingInfo
      val appVehicleType = pigeonVar_list[6] as AppVehicleType
      val capabilities = pigeonVar_list[7] as Capabilities
      return VehicleData(vin, vehicleImages, imagePath, remoteServiceCapabilities, attributes, mappingInfo, appVehicleType, capabilities)
    }
  }
}
