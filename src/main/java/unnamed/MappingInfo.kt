/*
 * Holds a vehicle's mapping flags and status. They convert to and from a four-element list, and
 * asList and fromList must use the same field order.
 */
package unnamed

data class MappingInfo (
  val isAssociated: Boolean,
  val isLmmEnabled: Boolean,
  val mappingStatus: MappingStatus2,
  val isPrimaryUser: Boolean
)
{
  fun asList(): List<Any?> {
    return listOf(
      isAssociated,
      isLmmEnabled,
      mappingStatus,
      isPrimaryUser,
    )
  }

  override fun toString(): String {
    return "PbMappingInfo(isAssociated=$isAssociated, isLmmEnabled=$isLmmEnabled, mappingStatus=$mappingStatus, isPrimaryUser=$isPrimaryUser)"
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): MappingInfo {
      val isAssociated = pigeonVar_list[0] as Boolean
      val isLmmEnabled = pigeonVar_list[1] as Boolean
      // This element must already be a MappingStatus2 instance rather than its raw integer code,
      // because an Int fails this cast.
      val mappingStatus = pigeonVar_list[2] as MappingStatus2
      val isPrimaryUser = pigeonVar_list[3] as Boolean
      return MappingInfo(isAssociated, isLmmEnabled, mappingStatus, isPrimaryUser)
    }
  }
}
