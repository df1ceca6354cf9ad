/*
 * Holds a Wi-Fi SSID and passphrase and converts them to and from a two-element list, with the
 * SSID first.
 */
package bridge

data class BridgeWifiCredentials (
  val ssid: String,
  val passphrase: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeWifiCredentials {
      val ssid = __pigeon_list[0] as String
      val passphrase = __pigeon_list[1] as String
      return BridgeWifiCredentials(ssid, passphrase)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      ssid,
      passphrase,
    )
  }
}
