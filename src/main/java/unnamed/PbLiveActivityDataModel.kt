/*
 * Carries a charging snapshot for one vin as strings and numbers, and converts it to and from a
 * nine-element positional list in declaration order.
 */
package unnamed

data class PbLiveActivityDataModel(
  val vin: String,
  val model: String,
  val chargingStatusType: String,
  val chargingStatus: String,
  val percentage: Long,
  val range: Long,
  val unit: String,
  val details: String,
  val bottomInfo: String?
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbLiveActivityDataModel {
      val vin = pigeonVar_list[0] as String
      val model = pigeonVar_list[1] as String
      val chargingStatusType = pigeonVar_list[2] as String
      val chargingStatus = pigeonVar_list[3] as String
      // Numbers must arrive as Long; a boxed Int entry fails this cast rather than widening.
      val percentage = pigeonVar_list[4] as Long
      val range = pigeonVar_list[5] as Long
      val unit = pigeonVar_list[6] as String
      val details = pigeonVar_list[7] as String
      // Only bottomInfo may be null; a null in any earlier slot throws.
      val bottomInfo = pigeonVar_list[8] as String?
      return PbLiveActivityDataModel(vin, model, chargingStatusType, chargingStatus, percentage, range, unit, details, bottomInfo)
    }
  }
  fun asList(): List<Any?> {
    return listOf(
      vin,
      model,
      chargingStatusType,
      chargingStatus,
      percentage,
      range,
      unit,
      details,
      bottomInfo,
    )
  }
}
