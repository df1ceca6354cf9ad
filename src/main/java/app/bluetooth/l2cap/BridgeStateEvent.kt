package app.bluetooth.l2cap

/**
 * Bridge events as the BLE service hands them on: established, connecting, or failed.
 */
sealed class BridgeStateEvent {
    data class Established(val connection: BridgeConnectionInfo) : BridgeStateEvent()

    data class Connecting(val address: String) : BridgeStateEvent()

    data class Failure(val reason: BridgeState) : BridgeStateEvent()
}
