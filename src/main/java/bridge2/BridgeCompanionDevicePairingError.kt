/*
 * Sent as [errorCode, message]. Both casts are non-null, so a null slot or a list shorter than two
 * elements throws.
 */
package bridge2

/** Why companion device pairing failed. */
data class BridgeCompanionDevicePairingError (
  val errorCode: ConnectionErrorCode,
  val message: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeCompanionDevicePairingError {
      val errorCode = __pigeon_list[0] as ConnectionErrorCode
      val message = __pigeon_list[1] as String
      return BridgeCompanionDevicePairingError(errorCode, message)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      errorCode,
      message,
    )
  }
}
