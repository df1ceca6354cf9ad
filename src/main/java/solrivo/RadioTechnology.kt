package solrivo

enum class RadioTechnology(
  val raw: Int,
) {
  NFC(0),
  BLE(1),
  UWB(2),
  UNRECOGNIZED(3),
  ;

  companion object {
    /**
     * Returns null for any raw value not listed here.
     */
    fun fromRaw(raw: Int): RadioTechnology? {
      for (value in values()) {
        if (value.raw == raw)
          return value
      }
      return null
    }
  }
}

/** The radio technology of a wireless capability message. */
typealias EvreZaWirelessCapabilityItem = RadioTechnology
