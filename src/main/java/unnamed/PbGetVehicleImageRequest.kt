package unnamed

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class PbGetVehicleImageRequest(
  val vin: String,
  val angle: CarViewAngle
)
{
  companion object {
    /**
     * Entries must follow toList order: vin, then angle. A null or mistyped entry makes the cast
     * throw.
     */
    fun fromList(pigeonVar_list: List<Any?>): PbGetVehicleImageRequest {
      val vin = pigeonVar_list[0] as String
      val angle = pigeonVar_list[1] as CarViewAngle
      return PbGetVehicleImageRequest(vin, angle)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      vin,
      angle,
    )
  }
}
