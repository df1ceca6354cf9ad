/*
 * Bundles a vehicle's data with optional state and trips, flattened to a three-element list in
 * field order.
 */
package unnamed

data class Vehicle (
  val data: VehicleData,
  val state: VehicleState? = null,
  val trips: PbTrips? = null
)
{
  fun asList(): List<Any?> {
    return listOf(
      data,
      state,
      trips,
    )
  }

  override fun toString(): String {
    return "PbVehicle(data=$data, state=$state, trips=$trips)"
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): Vehicle {
      val data = pigeonVar_list[0] as VehicleData
      // State and trips may be null in the list, but data may not be, since its cast is
      // non-nullable.
      val state = pigeonVar_list[1] as VehicleState?
      val trips = pigeonVar_list[2] as PbTrips?
      return Vehicle(data, state, trips)
    }
  }
}
