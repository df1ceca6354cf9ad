/*
 * Two capability flags that round-trip through a positional list; asList writes them in field
 * order and fromList reads them back by those indices.
 */
package unnamed

data class Capabilities (
  val isSustainabilitySupported: Boolean,
  val isAlarmSystemSupported: Boolean
)
{
  fun asList(): List<Any?> {
    return listOf(
      isSustainabilitySupported,
      isAlarmSystemSupported,
    )
  }

  override fun toString(): String {
    return "PbCapabilities(isSustainabilitySupported=$isSustainabilitySupported, isAlarmSystemSupported=$isAlarmSystemSupported)"
  }

  companion object {
    /**
     * Throws if the list has fewer than two elements or either element is null or not a Boolean.
     */
    fun fromList(pigeonVar_list: List<Any?>): Capabilities {
      val isSustainabilitySupported = pigeonVar_list[0] as Boolean
      val isAlarmSystemSupported = pigeonVar_list[1] as Boolean
      return Capabilities(isSustainabilitySupported, isAlarmSystemSupported)
    }
  }
}
