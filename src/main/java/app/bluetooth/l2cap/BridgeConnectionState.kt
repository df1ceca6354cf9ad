package app.bluetooth.l2cap

/**
 * Why no bridge is up: none was asked for yet, a connection failed with an error, or it was
 * closed (the address is null when no device was involved).
 */
sealed class BridgeConnectionState {
    object IdleFailure : BridgeConnectionState() {
        override fun toString(): String = "IdleFailure"
    }

    data class ThrowableFailure(val throwable: Throwable?, val address: String) : BridgeConnectionState()

    data class UnknownFailure(val address: String?) : BridgeConnectionState()
}
