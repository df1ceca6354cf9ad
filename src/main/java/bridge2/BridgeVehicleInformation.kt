/*
 * Bundles the three vehicle information records into one value, which travels as a three-element
 * list in field order.
 */
package bridge2

data class BridgeVehicleInformation (
  val systemInformation: BridgeSystemInformation,
  val verboseSystemInformation: BridgeVerboseSystemInformation,
  val securityInformation: BridgeSecurityInformation
)
{
  companion object {
    /**
     * Fields are read by position, so the list must keep this order. A wrong element type throws
     * ClassCastException, and a list shorter than three throws IndexOutOfBoundsException.
     */
    fun fromList(__pigeon_list: List<Any?>): BridgeVehicleInformation {
      val systemInformation = __pigeon_list[0] as BridgeSystemInformation
      val verboseSystemInformation = __pigeon_list[1] as BridgeVerboseSystemInformation
      val securityInformation = __pigeon_list[2] as BridgeSecurityInformation
      return BridgeVehicleInformation(systemInformation, verboseSystemInformation, securityInformation)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      systemInformation,
      verboseSystemInformation,
      securityInformation,
    )
  }
}
