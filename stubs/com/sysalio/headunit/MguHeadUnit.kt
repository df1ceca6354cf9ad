// Stand-in for the car's MGU head unit, a device: it comes in and out of reach (connect, disconnect) and answers
// the phone's requests with the settings below; tests play the car through it.
package com.sysalio.headunit

import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.remoting.devicelink.DeviceLinkAdapter
import com.sysalio.connected.sdk.remoting.devicelink.DeviceLinkServiceException
import com.sysalio.connected.sdk.remoting.rsu.RsuAdapter
import com.sysalio.connected.sdk.remoting.velrario.SmartDeviceServiceException
import com.sysalio.connected.sdk.remoting.velrario.SmartDeviceServiceExceptionReason
import com.sysalio.connected.sdk.remoting.velrario.VelraRioAdapter
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInformation
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

object MguHeadUnit {
    private val connections = CopyOnWriteArraySet<CarConnection>()

    @Volatile var isReachable = false
        private set

    var headUnitId = "MGU-0001"
    var lifecycleId = "1"
    var vin = "WBA00000000000001"
    /** What the driver answers in the car: SDIP result codes, 0 being OK. */
    var userConsentResponseCode = 0
    var wifiCredentialsResponseCode = 0
    /** Whether the driver rejects pairing with a new phone. */
    var userRejectsPairing = false

    val vehicleInformation: VehicleInformation
        get() = VehicleInformation(headUnitId = headUnitId, lifeCycleId = lifecycleId, currentTimeInSeconds = System.currentTimeMillis() / 1000, cvin = vin)

    internal fun attach(connection: CarConnection) {
        connections.add(connection)
        if (isReachable) connection.onHeadUnitReachable()
    }

    internal fun detach(connection: CarConnection) {
        connections.remove(connection)
    }

    /** The car comes in reach of the phone: every started connection connects. */
    fun connect() {
        isReachable = true
        connections.forEach { it.onHeadUnitReachable() }
    }

    fun disconnect() {
        isReachable = false
        connections.forEach { it.onHeadUnitLost() }
    }

    internal fun jwtRequest(connection: CarConnection): Map<String, Any> = mapOf(
        "EXTRA_APP_INSTALLATION_ID" to connection.clientAclApplicationId,
        "EXTRA_MGU_SYSTEM_TIME" to System.currentTimeMillis(),
        "EXTRA_MGU_ID" to headUnitId,
        "EXTRA_MGU_LIFECYCLE_ID" to lifecycleId,
        "EXTRA_JWT_MUST_BE_REFRESHED" to false,
    )

    internal fun acceptsJwt(jwtToken: String, certChain: ByteArray) = jwtToken.isNotBlank() && !userRejectsPairing

    internal fun answerUserConsent(vin: String?, deviceName: String?, cancelRequest: Boolean, clientType: String) = userConsentResponseCode

    internal fun answerWifiCredentialsExchange() = wifiCredentialsResponseCode

    /** The head unit's AR signals by name. */
    internal fun signalValue(signal: String): String? = if (signal.equals("Vin", ignoreCase = true)) vin else null

    /** The hosts the head unit offers device links to; the car-side app answers through [deviceLinkReceiver]. */
    val deviceLinkHosts = CopyOnWriteArraySet<String>()
    @Volatile var deviceLinkReceiver: ((handle: Int, key: String, data: ByteArray) -> Unit)? = null
    private val deviceLinks = ConcurrentHashMap<Int, DeviceLinkAdapter>()
    private val nextHandle = AtomicInteger(1)

    internal fun openDeviceLink(adapter: DeviceLinkAdapter, hostName: String, ceId: String): Int {
        if (hostName !in deviceLinkHosts) throw DeviceLinkServiceException("HOST_NOT_AVAILABLE")
        return nextHandle.getAndIncrement().also { deviceLinks[it] = adapter }
    }

    internal fun receiveDeviceLinkData(handle: Int, key: String, data: ByteArray) {
        if (!deviceLinks.containsKey(handle)) throw DeviceLinkServiceException("INVALID_HANDLE")
        deviceLinkReceiver?.invoke(handle, key, data)
    }

    /** The car-side host sends a keyed message over the link. */
    fun sendDeviceLinkData(handle: Int, key: String, data: ByteArray) {
        deviceLinks[handle]?.deliver(handle, key, data)
    }

    /** Closes a link, from the car's side or the phone's; the phone hears of it when the car closes it. */
    fun closeDeviceLink(handle: Int, fromCar: Boolean = true) {
        val adapter = deviceLinks.remove(handle) ?: return
        if (fromCar) adapter.linkClosed(handle)
    }

    /** Another upgrade source (e.g. a workshop tester) holding the head unit's RSU service. */
    @Volatile var otherRsuSourceActive = false
    @Volatile private var rsuSource: RsuAdapter? = null

    internal fun registerRsuSource(adapter: RsuAdapter): Boolean {
        if (otherRsuSourceActive) return false
        rsuSource = adapter
        return true
    }

    internal fun unregisterRsuSource(adapter: RsuAdapter) {
        if (rsuSource === adapter) rsuSource = null
    }

    /** The bytes the head unit received per transfer, in order. */
    val rsuFiles = ConcurrentHashMap<Int, java.io.ByteArrayOutputStream>()
    private val rsuFileSizes = ConcurrentHashMap<Int, Long>()

    /** The head unit asks the registered source for a file. */
    fun requestRsuFile(fileName: String, fileHash: String, fileSize: Long, transferId: Int) {
        rsuFileSizes[transferId] = fileSize
        rsuFiles[transferId] = java.io.ByteArrayOutputStream()
        rsuSource?.listeners?.forEach { it.onRequestFile(fileName, fileHash, fileSize, transferId) }
    }

    fun abortRsuFile(transferId: Int) {
        rsuFileSizes.remove(transferId)
        rsuSource?.listeners?.forEach { it.onAbortRequestFile(transferId) }
    }

    fun finishRsuPreparation() {
        rsuSource?.listeners?.forEach { it.onPreparationFinished() }
    }

    /** Chunks must come in order; the file is received once all its bytes are there. */
    internal fun receiveRsuChunk(transferId: Int, offset: Long, data: ByteArray) {
        val size = rsuFileSizes[transferId] ?: throw IllegalStateException("Transfer $transferId was not requested")
        val file = rsuFiles.getValue(transferId)
        if (offset != file.size().toLong()) throw IllegalStateException("Chunk at $offset, expected ${file.size()}")
        file.write(data)
        if (file.size() >= size) {
            rsuFileSizes.remove(transferId)
            rsuSource?.listeners?.forEach { it.onReceivedFile(transferId) }
        }
    }

    private class VelraRioLink(val serviceName: String, var capacity: Long = Long.MAX_VALUE)
    private val velraRioServices = ConcurrentHashMap<String, VelraRioAdapter.Listener>()
    private val velraRioLinks = ConcurrentHashMap<String, VelraRioLink>()
    /** The car-side consumer of a link receives what the phone sends. */
    @Volatile var velraRioReceiver: ((linkId: String, channelId: String, data: ByteArray) -> Unit)? = null

    internal fun registerVelraRioService(serviceName: String, listener: VelraRioAdapter.Listener) {
        if (velraRioServices.putIfAbsent(serviceName, listener).let { it != null && it !== listener }) {
            throw SmartDeviceServiceException(SmartDeviceServiceExceptionReason.ALREADY_IN_USE, "$serviceName is already registered")
        }
    }

    internal fun unregisterVelraRioService(serviceName: String) {
        velraRioServices.remove(serviceName)
        velraRioLinks.filterValues { it.serviceName == serviceName }.keys.forEach { velraRioLinks.remove(it) }
    }

    /** A consumer in the car opens a link to a registered service; null when no app registered it. */
    fun openVelraRioLink(serviceName: String, consumerId: String, consumerName: String): String? {
        val listener = velraRioServices[serviceName] ?: return null
        val linkId = "link-${nextHandle.getAndIncrement()}"
        velraRioLinks[linkId] = VelraRioLink(serviceName)
        listener.onLinkOpened(linkId, consumerId, consumerName)
        return linkId
    }

    /** The car sends on a channel of a link. */
    fun sendVelraRioData(linkId: String, channelId: String, data: ByteArray) {
        val link = velraRioLinks[linkId] ?: return
        velraRioServices[link.serviceName]?.onDataReceived(linkId, channelId, data)
    }

    internal fun receiveVelraRioData(linkId: String, channelId: String, data: ByteArray): Int {
        val link = velraRioLinks[linkId] ?: throw SmartDeviceServiceException(SmartDeviceServiceExceptionReason.INVALID_LINK, "No link $linkId")
        if (data.size > link.capacity) throw SmartDeviceServiceException(SmartDeviceServiceExceptionReason.EXCEEDS_BUFFER_SIZE, "${data.size} bytes exceed ${link.capacity}")
        velraRioReceiver?.invoke(linkId, channelId, data)
        return data.size
    }

    internal fun setVelraRioCapacity(linkId: String, capacity: Long) {
        velraRioLinks[linkId]?.capacity = capacity
    }

    /** Closes a link from the car's side or the phone's; the phone's service hears of it either way. */
    fun closeVelraRioLink(linkId: String) {
        val link = velraRioLinks.remove(linkId) ?: return
        velraRioServices[link.serviceName]?.onLinkClosed(linkId)
    }
}
