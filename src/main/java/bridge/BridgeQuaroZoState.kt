/*
 * Pairs a pairing state with an optional VIN, packed as a two-element list.
 */
package bridge

data class BridgeQuaroZoState (
  val state: BridgePairingState,
  val vin: String?
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeQuaroZoState {
      val state = __pigeon_list[0] as BridgePairingState
      // A null VIN passes through, but slot 0 must already be a decoded BridgePairingState.
      val vin = __pigeon_list[1] as String?
      return BridgeQuaroZoState(state, vin)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      state,
      vin,
    )
  }
}
