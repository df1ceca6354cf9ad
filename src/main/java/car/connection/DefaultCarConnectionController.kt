/*
 * Bridges a CarConnection to CarConnectionCallback listeners. The controller registers itself as
 * the connection's listener at construction and turns HELLO_SERVICE connect and disconnect events
 * into a stored connected flag plus a broadcast. It maps integer response codes from consent and
 * Wi-Fi exchange events into ResultCode and ErrorCode. Broadcasts go through a CallbackNotifier,
 * while a newly registered listener is first told the current state directly, under the same lock
 * that guards state changes. Request triggers pass straight to the CarConnection, and their
 * results arrive later through onCarConnectionEvent.
 */
package car.connection

import androidx.annotation.VisibleForTesting
import app.carconnection3.ErrorCode
import app.carconnection3.ResultCode
import app.common.Logger2 as CarLogger
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnectionListener
import com.sysalio.connected.sdk.connectivity.lifecycle.event.CarConnectionEvent
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.util.notifier.CallbackNotifier
import com.sysalio.connected.sdk.util.notifier.CallbackNotifierProvider

class DefaultCarConnectionController(
    private val carConnection: CarConnection,
    private val logger: CarLogger
) : CarConnectionController, CarConnectionListener {

    companion object {
        // Logger of the most recently created controller, used by the result mappers
        var sharedLogger: CarLogger? = null
            private set

        @VisibleForTesting
        fun toUserConsentResult(code: Int): ResultCode {
            // Codes 0 to 7 map in this order; the same integer can mean a different result here
            // than in the Wi-Fi mapper, because here 1 is INVALID_ARGUMENTS.
            return when(code) {
                0 -> ResultCode.OK
                1 -> ResultCode.INVALID_ARGUMENTS
                2 -> ResultCode.INTERNAL_ERROR
                3 -> ResultCode.NOT_ALLOWED
                4 -> ResultCode.TOO_MANY_REQUESTS
                5 -> ResultCode.USER_REJECTED
                6 -> ResultCode.USER_DOES_NOT_REACT
                7 -> ResultCode.ACKNOWLEDGE
                else -> {
                    // sharedLogger stays null until a controller is constructed, so nothing is
                    // logged before then; unknown codes such as 8 or -1 fall back to
                    // INTERNAL_ERROR.
                    sharedLogger?.logError("Could not map UserConsentResult with value $code. Will return INTERNAL_ERROR")
                    ResultCode.INTERNAL_ERROR
                }
            }
        }

        @VisibleForTesting
        fun toWifiCredentialsExchangeResult(code: Int): ErrorCode {
            // Here 1 means INTERNAL_ERROR and 6 means WIFI_HOTSPOT_COULD_NOT_BE_STARTED; for
            // example, code 4 gives USER_REJECTED here but TOO_MANY_REQUESTS in the consent
            // mapper.
            return when(code) {
                0 -> ErrorCode.OK
                1 -> ErrorCode.INTERNAL_ERROR
                2 -> ErrorCode.NOT_ALLOWED
                3 -> ErrorCode.TOO_MANY_REQUESTS
                4 -> ErrorCode.USER_REJECTED
                5 -> ErrorCode.USER_DOES_NOT_REACT
                7 -> ErrorCode.ACKNOWLEDGE
                6 -> ErrorCode.WIFI_HOTSPOT_COULD_NOT_BE_STARTED
                else -> {
                    sharedLogger?.logError("Could not map WiFiCredentialsExchangeResult with value $code. Will return INTERNAL_ERROR")
                    ErrorCode.INTERNAL_ERROR
                }
            }
        }
    }

    /**
     * Created by the provider's single-thread factory; it holds the listeners that every broadcast
     * in this class goes to.
     */
    private var callbackNotifier: CallbackNotifier<CarConnectionCallback> = CallbackNotifierProvider.createSingleThreadCallbackNotifier<CarConnectionCallback>()

    /**
     * Held while the flag is changed and broadcast, and while a new listener is told the state and
     * registered, so no state change can fall between those two steps.
     */
    private val lock = Any()

    /**
     * Starts false, so a listener registered before the first HELLO_SERVICE_CONNECTED event is
     * told onDisconnected; it is written only in notifyConnectionState.
     */
    @Volatile
    private var connected = false

    init {
        // The companion mappers log through sharedLogger, which each new controller overwrites
        // with its own logger.
        sharedLogger = logger
        carConnection.registerCarConnectionListener(this)
    }

    /**
     * Setting the flag and handing the broadcast to the notifier under one lock keeps the stored
     * state in step with the order of broadcasts.
     */
    private fun notifyConnectionState(connected: Boolean) {
        synchronized(lock) {
            this.connected = connected
            if (this.connected) {
                callbackNotifier.notifyListeners { notifyConnected(it) }
            } else {
                callbackNotifier.notifyListeners { notifyDisconnected(it) }
            }
        }
    }

    /**
     * Calls the listener directly on the caller's thread rather than through the notifier;
     * re-entering lock from registerListener works because JVM monitors are reentrant.
     */
    private fun notifyListenerOfCurrentState(iListener: CarConnectionCallback) {
        synchronized(lock) {
            if (connected) {
                iListener.onConnected()
            } else {
                iListener.onDisconnected()
            }
        }
    }

    private fun notifyConnected(listener: CarConnectionCallback) {
        listener.onConnected()
    }

    private fun notifyDisconnected(listener: CarConnectionCallback) {
        listener.onDisconnected()
    }

    private fun notifyUserConsentResult(result: ResultCode, listener: CarConnectionCallback) {
        listener.onUserConsentResult(result)
    }

    private fun notifyWifiCredentialsExchangeResult(result: ErrorCode, listener: CarConnectionCallback) {
        listener.onWifiCredentialsExchangeResult(result)
    }

    override fun triggerUserConsentRequest(vin: String?, deviceName: String?, cancelRequest: Boolean, clientType: String) {
        carConnection.triggerUserConsentRequest(vin, deviceName, cancelRequest, clientType)
    }

    override fun triggerWifiCredentialsExchangeRequest() {
        carConnection.triggerWifiCredentialsExchangeRequest()
    }

    override fun registerListener(listener: CarConnectionCallback) {
        synchronized(lock) {
            // The state is reported before registration, so the listener's first callback is the
            // current state, and any later change follows its registration.
            notifyListenerOfCurrentState(listener)
            callbackNotifier.register(listener)
        }
    }

    override fun unregisterListener(listener: CarConnectionCallback) {
        // Unlike registration, this does not take lock, and the listener receives no final
        // callback.
        callbackNotifier.unregister(listener)
    }

    // Method override from CarConnectionListener interface

    override fun onConnected() {
    }

    /**
     * These lifecycle callbacks are ignored; the connected state comes only from HELLO_SERVICE
     * events in onCarConnectionEvent.
     */
    override fun onConnecting() {
    }

    override fun onDisconnected() {
    }

    override fun onConnectionError(connectionError: CarConnectionError) {
    }

    override fun onCarConnectionEvent(event: CarConnectionEvent?, parameters: Map<String, Any>?) {
        logger.debug("CarConnection: onCarConnectionEvent: event = $event, params = $parameters")
        // A null event, like any event not listed, falls into else and is ignored after logging.
        when (event) {
            CarConnectionEvent.HELLO_SERVICE_CONNECTED -> {
                notifyConnectionState(true)
            }

            CarConnectionEvent.HELLO_SERVICE_DISCONNECTED -> {
                notifyConnectionState(false)
            }

            CarConnectionEvent.SDIP_USER_CONSENT_RESPONSE -> {
                parameters?.let {
                    // The value under EXTRA_SDIP_RESPONSE_CODE must be an Int; a missing or
                    // non-Int value makes the cast throw before any listener is notified.
                    val code: Int = it["EXTRA_SDIP_RESPONSE_CODE"] as Int
                    val userConsentResult = toUserConsentResult(code)
                    // The result is mapped once and shared; inside this lambda, it is the listener
                    // and shadows the parameters map.
                    callbackNotifier.notifyListeners { notifyUserConsentResult(userConsentResult, it) }
                } ?: run {
                    logger.logError("CarConnectionEvent.SDIP_USER_CONSENT_RESPONSE: parameters are null")
                }
            }

            CarConnectionEvent.SDIP_WIFI_CREDENTIALS_EXCHANGE_RESPONSE -> {
                parameters?.let {
                    val code: Int = it["EXTRA_SDIP_RESPONSE_CODE"] as Int
                    val wiFiCredentialsExchangeResult = toWifiCredentialsExchangeResult(code)
                    // This follows the same flow as the consent response but uses the Wi-Fi
                    // mapper, so code 6 reaches listeners as WIFI_HOTSPOT_COULD_NOT_BE_STARTED.
                    callbackNotifier.notifyListeners { notifyWifiCredentialsExchangeResult(wiFiCredentialsExchangeResult, it) }
                } ?: run {
                    logger.logError("CarConnectionEvent.SDIP_WIFI_CREDENTIALS_EXCHANGE_RESPONSE: parameters are null")
                }
            }

            else -> {
            }
        }
    }

}
