// Stand-in for the car SDK's Bluetooth pairing callback.
package com.sysalio.connected.sdk.internal.connectivity.protocol

interface BtPairingCallback {
    fun onStarted()

    fun onSuccess()

    fun onError(error: BtPairingError)

    fun onUserDeclined()
}
