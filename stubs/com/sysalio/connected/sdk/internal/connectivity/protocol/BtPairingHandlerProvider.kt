// Stand-in for the car SDK's factory of Bluetooth pairing handlers.
package com.sysalio.connected.sdk.internal.connectivity.protocol

import com.sysalio.connected.sdk.util.ContextWrapper
import java.util.UUID

class BtPairingHandlerProvider private constructor() {
    companion object {
        fun createInstance() = BtPairingHandlerProvider()
    }

    fun createBtPairingHandler(
        contextWrapper: ContextWrapper,
        btPairingBroadcastReceiver: PairingBroadcastReceiver,
        sppServiceUUID: UUID,
    ) = BtPairingHandler(contextWrapper, btPairingBroadcastReceiver, sppServiceUUID)
}
