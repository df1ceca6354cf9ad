package app.bluetooth.l2cap

/**
 * The reason carried by a failed bridge event, as the BLE service reports it.
 */
sealed class BridgeState {
    object Idle : BridgeState() {
        override fun toString(): String = "Idle"
    }

    data class Failed(val throwable: Throwable?, val btAddress: String) : BridgeState()

    data class Unknown(val address: String?) : BridgeState()
}
