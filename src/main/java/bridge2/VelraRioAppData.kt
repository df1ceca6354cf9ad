/*
 * Carries the fields of a VelraRio app registration across the bridge as a positional list.
 */
package bridge2

/** A VelraRio app to register on the head unit. */
data class VelraRioAppData (
  val capabilities: BridgeVelraRioCapabilities,
  val deviceId: String,
  val deviceName: String,
  val serviceName: String
)
{
  companion object {
    /**
     * Reads slots 0 to 3 in the order asList writes them, and a shorter list or a value of another
     * type, such as undecoded capabilities, throws.
     */
    fun fromList(__pigeon_list: List<Any?>): VelraRioAppData {
      val capabilities = __pigeon_list[0] as BridgeVelraRioCapabilities
      val deviceId = __pigeon_list[1] as String
      val deviceName = __pigeon_list[2] as String
      val serviceName = __pigeon_list[3] as String
      return VelraRioAppData(capabilities, deviceId, deviceName, serviceName)
    }
  }
  fun asList(): List<Any?> {
    return listOf<Any?>(
      capabilities,
      deviceId,
      deviceName,
      serviceName,
    )
  }
}
