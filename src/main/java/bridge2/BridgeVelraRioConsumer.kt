package bridge2

/** A consumer in the car that uses a VelraRio link. */
data class BridgeVelraRioConsumer (
  val consumerId: String,
  val consumerName: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeVelraRioConsumer {
      val consumerId = __pigeon_list[0] as String
      val consumerName = __pigeon_list[1] as String
      return BridgeVelraRioConsumer(consumerId, consumerName)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      consumerId,
      consumerName,
    )
  }
}
