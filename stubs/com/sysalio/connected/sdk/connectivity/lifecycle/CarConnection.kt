// Stand-in for the car SDK's connection to an MGU head unit. The head unit is a device: MguHeadUnit stands in for it.
// State changes and events reach the listeners on the thread that caused them.
package com.sysalio.connected.sdk.connectivity.lifecycle

import android.content.Context
import com.sysalio.connected.sdk.connectivity.lifecycle.event.CarConnectionEvent
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.remoting.AdapterConnectionException
import com.sysalio.connected.sdk.remoting.ArAdapter
import com.sysalio.connected.sdk.remoting.devicelink.DeviceLinkAdapter
import com.sysalio.connected.sdk.remoting.rsu.RsuAdapter
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInfoAdapter
import com.sysalio.connected.sdk.remoting.velrario.VelraRioAdapter
import com.sysalio.headunit.MguHeadUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class CarConnection(
    val context: Context,
    private val clientAcl: ByteArray,
    val clientAclApplicationId: String,
    val carBrand: String?,
    val enforceJwt: Boolean,
    val serviceConnectionType: ServiceConnectionType,
    val serviceIp: String?,
    val targetType: TargetType?,
) {
    private val listeners = CopyOnWriteArraySet<CarConnectionListener>()
    private val adapters = ConcurrentHashMap<Class<*>, Any>()

    @Volatile var isStarted = false
        private set
    @Volatile var isConnected = false
        private set
    @Volatile var jwtToken: String? = null
        private set
    /** The client certificate the connection presents; deleteClientCertificates drops it. */
    @Volatile var clientCertificate: ByteArray? = clientAcl
        private set

    fun registerCarConnectionListener(listener: CarConnectionListener) {
        listeners.add(listener)
    }

    fun unregisterCarConnectionListener(listener: CarConnectionListener) {
        listeners.remove(listener)
    }

    /** Connects whenever the head unit is in reach, now or later. */
    fun start() {
        if (isStarted) return
        isStarted = true
        MguHeadUnit.attach(this)
    }

    fun stop() {
        if (!isStarted) return
        isStarted = false
        MguHeadUnit.detach(this)
        onHeadUnitLost()
    }

    /** The head unit came in reach: with JWT enforced and no token yet, the head unit asks for one first. */
    internal fun onHeadUnitReachable() {
        listeners.forEach { it.onConnecting() }
        if (enforceJwt && jwtToken == null) {
            notifyEvent(CarConnectionEvent.JWT_TOKEN_REQUIRED, MguHeadUnit.jwtRequest(this))
        } else {
            establish()
        }
    }

    private fun establish() {
        isConnected = true
        listeners.forEach { it.onConnected() }
        notifyEvent(CarConnectionEvent.HELLO_SERVICE_CONNECTED, null)
    }

    internal fun onHeadUnitLost() {
        if (!isConnected) return
        isConnected = false
        adapters.clear()
        notifyEvent(CarConnectionEvent.HELLO_SERVICE_DISCONNECTED, null)
        listeners.forEach { it.onDisconnected() }
    }

    internal fun notifyEvent(event: CarConnectionEvent, parameters: Map<String, Any>?) {
        listeners.forEach { it.onCarConnectionEvent(event, parameters) }
    }

    internal fun notifyError(error: CarConnectionError) {
        listeners.forEach { it.onConnectionError(error) }
    }

    /** The adapters of the head unit's services, available while connected. */
    fun <T> getAdapter(type: Class<T>): T {
        if (!isConnected) throw AdapterConnectionException("Not connected to the head unit")
        return type.cast(adapters.getOrPut(type) {
            when (type) {
                DeviceLinkAdapter::class.java -> DeviceLinkAdapter(this)
                RsuAdapter::class.java -> RsuAdapter(this)
                VehicleInfoAdapter::class.java -> VehicleInfoAdapter()
                ArAdapter::class.java -> ArAdapter()
                VelraRioAdapter::class.java -> VelraRioAdapter(this)
                else -> throw AdapterConnectionException("The head unit has no service for ${type.simpleName}")
            }
        })
    }

    /** The head unit checks the token; an accepted token completes a connection that waits for one. */
    fun setJwtToken(jwtToken: String, appIcon: ByteArray, certChain: ByteArray) {
        if (!MguHeadUnit.acceptsJwt(jwtToken, certChain)) {
            notifyError(CarConnectionError(CarConnectionError.Error.JWT_PAIRING_USER_REJECTED, "JWT pairing rejected"))
            return
        }
        this.jwtToken = jwtToken
        if (isStarted && !isConnected && MguHeadUnit.isReachable) establish()
    }

    /** Forgets the client certificate and the token, so the next connection pairs again. */
    fun deleteClientCertificates() {
        clientCertificate = null
        jwtToken = null
    }

    fun triggerUserConsentRequest(vin: String?, deviceName: String?, cancelRequest: Boolean, clientType: String) {
        val code = MguHeadUnit.answerUserConsent(vin, deviceName, cancelRequest, clientType)
        notifyEvent(CarConnectionEvent.SDIP_USER_CONSENT_RESPONSE, mapOf("EXTRA_SDIP_RESPONSE_CODE" to code))
    }

    fun triggerWifiCredentialsExchangeRequest() {
        val code = MguHeadUnit.answerWifiCredentialsExchange()
        notifyEvent(CarConnectionEvent.SDIP_WIFI_CREDENTIALS_EXCHANGE_RESPONSE, mapOf("EXTRA_SDIP_RESPONSE_CODE" to code))
    }
}
