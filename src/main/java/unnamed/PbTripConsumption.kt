package unnamed

/** A trip's average consumption and its unit, as Dart sends it (codec tag 182). */
data class PbTripConsumption(
  val averageConsumption: Double? = null,
  val averageUnit: ConsumptionUnit? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbTripConsumption {
      val averageConsumption = pigeonVar_list[0] as Double?
      val averageUnit = pigeonVar_list[1] as ConsumptionUnit?
      return PbTripConsumption(averageConsumption, averageUnit)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      averageConsumption,
      averageUnit,
    )
  }
}
