/*
 * Holds optional monthly trip totals and converts them to and from a positional list for the
 * message codec. toList and fromList must keep the same field order. equals and hashCode cover the
 * same six fields, so decoded copies compare equal.
 */
package unnamed

data class PbMonthlyStatistics (
  val totalTrips: Long? = null,
  val totalDistance: Double? = null,
  val totalDistanceUnit: DistanceUnit2? = null,
  val totalCombustionConsumption: PbTripConsumption? = null,
  val totalElectricConsumption: PbTripConsumption? = null,
  val eDriveShare: ElectricDriveShare? = null,

  )
{
  /**
   * The type check comes first, so comparing with null or another class returns false before the
   * identity shortcut is reached.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is PbMonthlyStatistics) {
      return false
    }
    if (this === other) {
      return true
    }
    return totalTrips == other.totalTrips
      && totalDistance == other.totalDistance
      && totalDistanceUnit == other.totalDistanceUnit
      && totalCombustionConsumption == other.totalCombustionConsumption
      && totalElectricConsumption == other.totalElectricConsumption
      && eDriveShare == other.eDriveShare

  }

  /**
   * Null fields count as 0. For example, totalTrips 1 with every other field null gives 1*31^5 =
   * 28629151.
   */
  override fun hashCode(): Int {
    var result = totalTrips?.hashCode() ?: 0
    result = result * 31 + (totalDistance?.hashCode() ?: 0)
    result = result * 31 + (totalDistanceUnit?.hashCode() ?: 0)
    result = result * 31 + (totalCombustionConsumption?.hashCode() ?: 0)
    result = result * 31 + (totalElectricConsumption?.hashCode() ?: 0)
    result = result * 31 + (eDriveShare?.hashCode() ?: 0)
    return result
  }

  /**
   * The position in this list is the index fromList reads, from 0 for totalTrips to 5 for
   * eDriveShare.
   */
  fun toList(): List<Any?> {
    return listOf(
      totalTrips,
      totalDistance,
      totalDistanceUnit,
      totalCombustionConsumption,
      totalElectricConsumption,
      eDriveShare,

    )
  }
  companion object {
    /**
     * Reads indices 0 to 5. A shorter list throws IndexOutOfBoundsException, and a non-null
     * element of the wrong type throws ClassCastException.
     */
    fun fromList(pigeonVar_list: List<Any?>): PbMonthlyStatistics {
      return PbMonthlyStatistics(
        totalTrips = pigeonVar_list[0] as Long?,
        totalDistance = pigeonVar_list[1] as Double?,
        totalDistanceUnit = pigeonVar_list[2] as DistanceUnit2?,
        totalCombustionConsumption = pigeonVar_list[3] as PbTripConsumption?,
        totalElectricConsumption = pigeonVar_list[4] as PbTripConsumption?,
        eDriveShare = pigeonVar_list[5] as ElectricDriveShare?,

      )
    }
  }
}
