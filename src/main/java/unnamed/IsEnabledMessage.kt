package unnamed

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class IsEnabledMessage(
  val enabled: Boolean? = null
)
{
  companion object {
    fun fromList(list: List<Any?>): IsEnabledMessage {
      // Position 0 holds enabled and must match the order used by toList.
      val enabled = list[0] as Boolean?
      return IsEnabledMessage(enabled)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      enabled,
    )
  }
}
