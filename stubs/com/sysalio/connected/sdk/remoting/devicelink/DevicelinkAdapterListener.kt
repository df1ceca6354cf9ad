// Stand-in for the car SDK's listener of device links (one link per handle).
package com.sysalio.connected.sdk.remoting.devicelink

interface DevicelinkAdapterListener {
    fun onDisconnect(handle: Int)

    fun onDataAcknowledged(handle: Int)

    fun onReceiveData(handle: Int, key: String?, data: ByteArray)
}
