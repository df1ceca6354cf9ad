package bridge2

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class BridgeA4AConfiguration (
  /** should use debug mode for a4a connect */
  val isDebugMode: Boolean
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeA4AConfiguration {
      // Throws if slot 0 is missing, null or not a Boolean. toList writes the same slot.
      val isDebugMode = __pigeon_list[0] as Boolean
      return BridgeA4AConfiguration(isDebugMode)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      isDebugMode,
    )
  }
}
