/*
 * Relays a hello protocol between a Flutter side and a car connection controller. Flutter requests
 * for user consent or a Wi-Fi credentials exchange go to the controller returned by
 * serviceProvider. The controller's result and connection callbacks are posted to mainHandler and
 * then passed to flutterApi. The bridge receives those callbacks only between onStarted and
 * onStop, which register and unregister it under a lock guarded by the subscribed flag. Internal
 * enums are translated to bridge enums just before sending, and failures in Flutter replies are
 * only logged.
 */
package app.hello

import android.os.Handler
import android.os.Looper
import app.carconnection3.ErrorCode
import app.carconnection3.ResultCode
import app.devicelink.CarConnectionManager
import bridge2.BridgeResultCode
import bridge2.ConnectionState
import bridge2.HelloProtocolApi
import bridge2.HelloProtocolFlutterApi
import bridge2.HotspotResult
import car.connection.CarConnectionCallback
import car.connection.CarConnectionController
import car.connection2.CarConnectionBridge
import com.torvatec.car_connection.service.SLF4jLogger
import app.common.logMessage

/**
 * serviceProvider is called on every request and every subscription change rather than once, so a
 * controller that becomes available later is picked up.
 */
class HelloBridge constructor(
    private val mainHandler: Handler = Handler(Looper.getMainLooper()),
    private val serviceProvider: () -> CarConnectionController? = { CarConnectionManager.getInstance().getConnectionStatus() },
    private val flutterApi: HelloProtocolFlutterApi,
) : HelloProtocolApi, CarConnectionCallback, CarConnectionBridge.CarStateListener {

    private val logger = SLF4jLogger()

    // Read and written only inside synchronized(this) blocks, so concurrent start and stop calls
    // cannot both register or both unregister.
    private var subscribed = false

    override fun requestUserConsent(
        appName: String,
        deviceName: String,
        connectionConsentRequired: Boolean,
        clientType: String
    ) {
        logger.verbose(
            "$TAG bridgeRequestUserConsent($appName,$deviceName," +
                    "$connectionConsentRequired, $clientType)"
        )
        val service = resolveService()
        // Without a controller the request still gets an answer: Flutter receives INTERNAL_ERROR
        // through the consent result path instead of waiting.
        if (service == null) {
            logger.error2("$TAG bridgeRequestUserConsent: HelloProtocolService is null")
            dispatchResult(ResultCode.INTERNAL_ERROR)
            return
        }
        service.triggerUserConsentRequest(
            appName,
            deviceName,
            connectionConsentRequired,
            clientType
        )
    }

    override fun requestWiFiCredentialsExchange() {
        logger.verbose("$TAG bridgeRequestWiFiCredentialsExchange()")
        val service = resolveService()
        if (service == null) {
            logger.error2("$TAG bridgeRequestWiFiCredentialsExchange: HelloProtocolService is null")
            // The Wi-Fi request reports through ErrorCode and the credentials result callback, so
            // its failure reply goes through the hotspot status mapping.
            dispatchStatus(ErrorCode.INTERNAL_ERROR)
            return
        }
        service.triggerWifiCredentialsExchangeRequest()
    }

    // Both delegate to the locked helpers, so repeated onStarted calls register once and onStop
    // without a registration does nothing.
    override fun onStarted() = subscribe()

    override fun onStop() = unsubscribe()

    override fun onWifiCredentialsExchangeResult(result: ErrorCode) = dispatchStatus(result)

    override fun onUserConsentResult(result: ResultCode) = dispatchResult(result)

    override fun onConnected() = notifyConnectionState(true)

    override fun onDisconnected() = notifyConnectionState(false)

    private fun dispatchStatus(result: ErrorCode) {
        // Whatever thread the result arrives on, posting moves the Flutter call onto the main
        // looper, where Flutter platform channel messages must be sent.
        mainHandler.post {
            sendStatus(result)
        }
    }

    private fun dispatchResult(result: ResultCode) {
        mainHandler.post {
            sendResult(result)
        }
    }

    private fun dispatchConnectionState(state: ConnectionState) {
        // Runs only from the runnable posted in notifyConnectionState, so it is already on the
        // main looper when it calls flutterApi.
        flutterApi.onBridgeHelloProtocolConnectionStateChanged(state) { result ->
            logStateCallback(result)
        }
    }

    // Passes the reply's failure, or null for a successful reply, to logMessage; the three log
    // helpers differ only in which reply they serve.
    private fun logResultCallback(result: Result<Unit>) {
        logger.logMessage(result.exceptionOrNull(), TAG)
    }

    private fun logStatusCallback(result: Result<Unit>) {
        logger.logMessage(result.exceptionOrNull(), TAG)
    }

    private fun logStateCallback(result: Result<Unit>) {
        logger.logMessage(result.exceptionOrNull(), TAG)
    }

    private fun notifyConnectionState(connected: Boolean) {
        mainHandler.post {
            dispatchConnectionState(if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED)
        }
    }

    private fun sendStatus(result: ErrorCode) {
        flutterApi.onWifiCredentialsExchangeResultRetrieved(
            resultArg = result.toFlutterStatus(),
            callback = ::logStatusCallback
        )
    }

    private fun sendResult(result: ResultCode) {
        flutterApi.onUserConsentResultRetrieved(
            resultArg = result.mapResult(),
            callback = ::logResultCallback
        )
    }

    // Detaches this bridge from the service; the flag stays set if no service is available.
    private fun unsubscribe() {
        synchronized(this) {
            if (!subscribed) return
            val service = resolveService() ?: return
            service.unregisterListener(this)
            subscribed = false
        }
    }

    private fun resolveService(): CarConnectionController? {
        // Logs but does not throw when the provider yields null; each caller picks its own
        // fallback, a failure reply or leaving the listener unchanged.
        val service = serviceProvider()
        if (service == null) {
            logger.error2("$TAG Could not get HelloProtocolService. Is the CarConnection configured for MGU and IDC HeadUnits?")
        }
        return service
    }

    // Registers this bridge as listener once; stays unsubscribed if no service is available.
    private fun subscribe() {
        synchronized(this) {
            if (subscribed) return
            val service = resolveService() ?: return
            service.registerListener(this)
            subscribed = true
        }
    }

    companion object {
        private val TAG = CarConnectionController::class.java.simpleName
    }

    // An exhaustive when with no else branch, so a new ErrorCode constant breaks compilation until
    // it gets a HotspotResult; ACKNOWLEDGE becomes ACKNOWLEDGED.
    private fun ErrorCode.toFlutterStatus(): HotspotResult {
        return when (this) {
            ErrorCode.OK -> HotspotResult.OK
            ErrorCode.INTERNAL_ERROR -> HotspotResult.INTERNAL_ERROR
            ErrorCode.NOT_ALLOWED -> HotspotResult.NOT_ALLOWED
            ErrorCode.TOO_MANY_REQUESTS -> HotspotResult.TOO_MANY_REQUESTS
            ErrorCode.USER_REJECTED -> HotspotResult.USER_REJECTED
            ErrorCode.USER_DOES_NOT_REACT -> HotspotResult.USER_DOES_NOT_REACT
            ErrorCode.WIFI_HOTSPOT_COULD_NOT_BE_STARTED -> HotspotResult.WIFI_HOTSPOT_COULD_NOT_BE_STARTED
            ErrorCode.ACKNOWLEDGE -> HotspotResult.ACKNOWLEDGED
        }
    }

    // Same one-to-one translation for consent results, again renaming ACKNOWLEDGE to ACKNOWLEDGED.
    private fun ResultCode.mapResult(): BridgeResultCode {
        return when (this) {
            ResultCode.OK -> BridgeResultCode.OK
            ResultCode.INVALID_ARGUMENTS -> BridgeResultCode.INVALID_ARGUMENTS
            ResultCode.INTERNAL_ERROR -> BridgeResultCode.INTERNAL_ERROR
            ResultCode.NOT_ALLOWED -> BridgeResultCode.NOT_ALLOWED
            ResultCode.TOO_MANY_REQUESTS -> BridgeResultCode.TOO_MANY_REQUESTS
            ResultCode.USER_REJECTED -> BridgeResultCode.USER_REJECTED
            ResultCode.USER_DOES_NOT_REACT -> BridgeResultCode.USER_DOES_NOT_REACT
            ResultCode.ACKNOWLEDGE -> BridgeResultCode.ACKNOWLEDGED
        }
    }
}
