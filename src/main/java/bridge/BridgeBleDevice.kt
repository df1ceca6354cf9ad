package bridge

/** A head unit in BLE range that can be connected: known (huId set) or pairable. */
data class BridgeBleDevice (
  val address: String,
  val huId: BridgeUuid?,
  val isPairable: Boolean,
  val rssi: Long
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeBleDevice {
      val address = __pigeon_list[0] as String
      val huId = __pigeon_list[1] as BridgeUuid?
      val isPairable = __pigeon_list[2] as Boolean
      val rssi = __pigeon_list[3].let { num -> if (num is Int) num.toLong() else num as Long }
      return BridgeBleDevice(address, huId, isPairable, rssi)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      address,
      huId,
      isPairable,
      rssi,
    )
  }
}
