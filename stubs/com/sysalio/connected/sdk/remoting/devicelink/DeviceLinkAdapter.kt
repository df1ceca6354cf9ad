// Stand-in for the car SDK's device-link adapter: keyed byte messages over links to the head unit's hosts.
package com.sysalio.connected.sdk.remoting.devicelink

import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.headunit.MguHeadUnit
import java.util.concurrent.CopyOnWriteArraySet

class DeviceLinkAdapter internal constructor(private val connection: CarConnection) {
    private val listeners = CopyOnWriteArraySet<DevicelinkAdapterListener>()
    private var exceptionListener: ((Throwable) -> Unit)? = null

    fun setExceptionListener(listener: (Throwable) -> Unit) {
        exceptionListener = listener
    }

    fun subscribeListener(listener: DevicelinkAdapterListener) {
        listeners.add(listener)
    }

    /** Opens a link to the head unit's host; the handle names the link from then on. */
    fun connect(hostName: String, ceId: String): Int? = MguHeadUnit.openDeviceLink(this, hostName, ceId)

    fun disconnect(handle: Int) = MguHeadUnit.closeDeviceLink(handle, fromCar = false)

    fun sendData(handle: Int, key: String, data: ByteArray) {
        if (!connection.isConnected) throw DeviceLinkServiceException("NOT_CONNECTED")
        MguHeadUnit.receiveDeviceLinkData(handle, key, data)
        listeners.forEach { it.onDataAcknowledged(handle) }
    }

    internal fun deliver(handle: Int, key: String, data: ByteArray) = listeners.forEach { it.onReceiveData(handle, key, data) }

    internal fun linkClosed(handle: Int) = listeners.forEach { it.onDisconnect(handle) }
}
