/*
 * Holds vehicle pairing data as a five-element list: head unit time, hashed head unit id, life
 * cycle id, cVIN and installation id, and fromList and toList must keep that order in step.
 */
package bridge

/** Vehicle pairing information */
data class BridgePairingInformation (
  val headUnitTimeIntervalSince1970: Long,
  val hashedHeadUnitIdString: String,
  val headUnitLifeCycleId: String,
  val cVIN: String,
  val appInstallationId: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgePairingInformation {
      // A small time value may decode as Int, so Int is widened to Long; any other type throws.
      val headUnitTimeIntervalSince1970 = __pigeon_list[0].let { num -> if (num is Int) num.toLong() else num as Long }
      val hashedHeadUnitIdString = __pigeon_list[1] as String
      val headUnitLifeCycleId = __pigeon_list[2] as String
      val cVIN = __pigeon_list[3] as String
      val appInstallationId = __pigeon_list[4] as String
      return BridgePairingInformation(headUnitTimeIntervalSince1970, hashedHeadUnitIdString, headUnitLifeCycleId, cVIN, appInstallationId)
    }
  }
  /**
   * Element order here must match the indices read in fromList, or a round trip would swap fields.
   */
  fun toList(): List<Any?> {
    return listOf(
      headUnitTimeIntervalSince1970,
      hashedHeadUnitIdString,
      headUnitLifeCycleId,
      cVIN,
      appInstallationId,
    )
  }
}
