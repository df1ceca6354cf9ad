/*
 * A link record as a three-element list. fromList expects the nested consumer already decoded into
 * a BridgeVelraRioConsumer. toList puts the object itself in the list and leaves its encoding to
 * the channel codec.
 */
package bridge2

/** A VelraRio link: its id, service and consumer. */
data class BridgeVelraRioData (
  val linkId: String,
  val serviceName: String,
  val velraRioConsumer: BridgeVelraRioConsumer
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeVelraRioData {
      val linkId = __pigeon_list[0] as String
      val serviceName = __pigeon_list[1] as String
      val velraRioConsumer = __pigeon_list[2] as BridgeVelraRioConsumer
      return BridgeVelraRioData(linkId, serviceName, velraRioConsumer)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      linkId,
      serviceName,
      velraRioConsumer,
    )
  }
}
