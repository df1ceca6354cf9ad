/*
 * A capability record, sent as a six-element list in field order.
 */
package bridge2

/** The capabilities a VelraRio app declares. */
data class BridgeVelraRioCapabilities (
  val capabilities: String,
  val bandWidth: Long,
  val bufferSize: Long,
  val priority: ThresholdLevel,
  val severity: ThresholdLevel,
  val createdTime: Long
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeVelraRioCapabilities {
      val capabilities = __pigeon_list[0] as String
      // The standard codec delivers integers that fit in 32 bits as Int and larger ones as Long,
      // so each Long field is widened here. For example, 4096 arrives as Int and becomes 4096L,
      // while 5000000000 arrives as Long and passes through unchanged.
      val bandWidth = __pigeon_list[1].let { if (it is Int) it.toLong() else it as Long }
      val bufferSize = __pigeon_list[2].let { if (it is Int) it.toLong() else it as Long }
      val priority = __pigeon_list[3] as ThresholdLevel
      val severity = __pigeon_list[4] as ThresholdLevel
      val createdTime = __pigeon_list[5].let { if (it is Int) it.toLong() else it as Long }
      return BridgeVelraRioCapabilities(capabilities, bandWidth, bufferSize, priority, severity, createdTime)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      capabilities,
      bandWidth,
      bufferSize,
      priority,
      severity,
      createdTime,
    )
  }
}
