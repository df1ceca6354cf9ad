package unnamed

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class PbGetVehicleRequest(
  val forceFetching: Boolean
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbGetVehicleRequest {
      // Position 0 must be a non-null Boolean. A null entry makes the cast throw.
      val forceFetching = pigeonVar_list[0] as Boolean
      return PbGetVehicleRequest(forceFetching)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      forceFetching,
    )
  }
}
