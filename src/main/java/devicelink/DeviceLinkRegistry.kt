/*
 * Serves the native side of the Flutter device link API. register builds a DeviceLinkApp from the
 * Flutter description, hands it to the car connection manager and indexes it by its host-app key.
 * sendJson and sendData look that key up and write to the app's current connection, and deregister
 * removes the app from the manager and the map. Each app gets the listener this registry held when
 * it registered.
 */
package devicelink

import bridge2.DeviceLinkData
import bridge2.DeviceLinkNativeApi
import bridge2.DeviceLinkApp as FlutterDeviceLinkApp
import app.devicelink.CarConnectionManager
import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionError
import java.nio.charset.Charset

class DeviceLinkRegistry(private var listener: DeviceLinkListener? = null) : DeviceLinkNativeApi {

    interface DeviceLinkListener {
        fun onAppConnected(deviceLinkApp: DeviceLinkApp)

        fun onAppDisconnected(deviceLinkApp: DeviceLinkApp)

        fun onBinaryData(data: ByteArray, key: String, deviceLinkApp: DeviceLinkApp)

        fun onError(error: DeviceLinkConnectionError, deviceLinkApp: DeviceLinkApp)

        fun onJsonData(json: String, key: String, deviceLinkApp: DeviceLinkApp)
    }

    private companion object {
        private val TAG = DeviceLinkRegistry::class.java.simpleName
    }

    private val logger = SLF4jLogger()

    private val appsByKey: MutableMap<String, DeviceLinkApp> = mutableMapOf()

    private fun keyFor(app: FlutterDeviceLinkApp): String = app.hostName + "-" + app.appName

    override fun deregister(deviceLinkApp: FlutterDeviceLinkApp): Boolean {
        // An unknown key returns false without calling the manager, so a second deregister of the
        // same app returns false.
        return appsByKey[keyFor(deviceLinkApp)]?.let {
            CarConnectionManager.holder.manager.deregisterApp(it)
            appsByKey.remove(keyFor(deviceLinkApp))
            true
        } ?: false
    }

    override fun sendJson(data: DeviceLinkData) {
        // The payload bytes are decoded with the platform default charset, and an empty payload is
        // sent as "{}".
        val json = data.takeIf { it.data.isNotEmpty() }?.data?.let { String(it, Charset.defaultCharset()) } ?: "{}"
        logger.debug("$TAG Sending json: $json")
        // If the app is not registered or not connected, nothing is sent and the caller is not
        // told.
        appsByKey[keyFor(data.app)]?.connection?.sendJson(json, data.key)
    }

    override fun sendData(data: DeviceLinkData) {
        logger.debug("$TAG Sending ${data.data.size} bytes of data")
        // An empty byte array reaches sendBinary as null rather than as an empty array.
        appsByKey[keyFor(data.app)]?.connection?.sendBinary(data.takeIf { it.data.isNotEmpty() }?.data, data.key)
    }

    /**
     * Any exception while building the app or registering it with the manager is logged and
     * returned as false. The map entry is written only after registerApp returns, so a failure
     * leaves no entry. Registering the same host and app again overwrites the entry, so later
     * lookups reach only the newest instance.
     */
    override fun register(deviceLinkApp: FlutterDeviceLinkApp) =
        runCatching {
            DeviceLinkApp(
                deviceLinkApp.appName,
                deviceLinkApp.appVersion.toInt(),
                deviceLinkApp.hostName,
            ).apply {
                setListener(listener)
            }.also { app ->
                CarConnectionManager.holder.manager.registerApp(app)
                appsByKey[app.appKey] = app
            }
        }.onFailure {
            logger.error("$TAG Error registering app ${deviceLinkApp.appName}", it)
        }.isSuccess
}
