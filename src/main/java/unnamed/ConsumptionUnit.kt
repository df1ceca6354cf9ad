package unnamed

/**
 * Consumption units
 *
 * Generated class from Pigeon that represents data sent in messages.
 */
enum class ConsumptionUnit(val raw: Int) {
  UNSPECIFIED(0),
  L(1),
  G(2),
  M_PG(3),
  L_100KM(4),
  G_100MI(5),
  KM_L(6),
  KWH_100KM(7),
  KM_KWH(8),
  MI_KWH(9),
  KWH_100MI(10),
  WH_MI(11),
  WH_KM(12),
  KWH(13),
  WH(14),
  M_WH(15),
  MPG_US(16),
  MPG_UK(17),
  G_US_100_MI(18),
  G_UK_100_MI(19),
  G_US(20),
  G_UK(21);

  companion object {
    /**
     * Returns null for a raw value with no entry, such as 22 or -1. Raw values must stay unique
     * for this lookup.
     */
    fun ofRaw(raw: Int): ConsumptionUnit? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
