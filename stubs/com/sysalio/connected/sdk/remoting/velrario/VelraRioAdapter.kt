// Stand-in for the car SDK's adapter of the head unit's smart-device-link (VelraRio) service: a phone app registers
// a service name; the head unit opens links to it for its consumers and exchanges data on channels of a link.
package com.sysalio.connected.sdk.remoting.velrario

import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.headunit.MguHeadUnit

class VelraRioAdapter internal constructor(private val connection: CarConnection) {

    interface Listener {
        fun onLinkOpened(linkId: String, consumerId: String, consumerName: String)

        fun onDataReceived(linkId: String, channelId: String, data: ByteArray)

        fun onLinkClosed(linkId: String)
    }

    fun registerService(serviceName: String, listener: Listener) = MguHeadUnit.registerVelraRioService(serviceName, listener)

    fun unregisterService(serviceName: String) = MguHeadUnit.unregisterVelraRioService(serviceName)

    /** Sends on a channel of an open link and returns the number of bytes sent. */
    fun sendData(linkId: String, channelId: String, data: ByteArray): Int = MguHeadUnit.receiveVelraRioData(linkId, channelId, data)

    fun closeLink(linkId: String) = MguHeadUnit.closeVelraRioLink(linkId)

    fun updateCapacity(linkId: String, capacity: Long) = MguHeadUnit.setVelraRioCapacity(linkId, capacity)
}

class SmartDeviceServiceException(val reason: SmartDeviceServiceExceptionReason, message: String) : Exception(message)
