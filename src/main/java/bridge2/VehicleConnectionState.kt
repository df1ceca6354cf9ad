package bridge2

/** Whether a vehicle is connected over Bluetooth and paired as a companion device. */
enum class VehicleConnectionState(val raw: Int) {
  NO_VEHICLE_CONNECTED(0),
  NOT_PAIRED(1),
  PAIRED(2);

  companion object {
    fun fromRaw(raw: Int): VehicleConnectionState? = entries.firstOrNull { it.raw == raw }
  }
}
