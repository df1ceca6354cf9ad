/*
 * Implements RkeApi by forwarding every call, keyed by evreZaId, to the EvreZaManager2 singleton
 * fetched with the stored context. The five blocking operations each hand the SDK a one-shot
 * callback object from this package that holds this manager and the runSync continuation. Listener
 * registration wraps the caller's RkeCallback in RkeCallbackAdapter2, or its VehicleListener in a
 * logging DkfServiceListener, and the unregister methods remove them by evreZaId alone.
 * isRkeSupported is the one query answered asynchronously, through BooleanResultCallback.
 */
package app.melmebex

import android.content.Context
import access.AccessProvider
import app.evreza.model.EvreZaHandler
import app.evreza.model.RkeApi
import app.evreza.model.RkeCallback
import app.evreza.model.ResultCallback
import app.evreza.model.VehicleListener
import app.evreza.sdk.EvreZaManager2
import app.evreza.sdk.DkfServiceListener
import org.slf4j.Logger as Logger2

/**
 * Bridges RkeApi onto EvreZaManager2. Each Boolean? method waits in runSync until its SDK
 * result callback resumes the continuation, either with true or with an exception from
 * toException.
 */
class EvreZaManager4(private val context: Context) : EvreZaHandler(), RkeApi {
    /**
     * Fetched once per instance from AccessProvider; every debug line in this class, including
     * those inside the anonymous vehicle listener, goes through it.
     */
    val logger: Logger2 = AccessProvider.instance.getAccess()

    companion object {
        // Volatile so a thread reading instance outside the lock sees a fully constructed manager.
        @Volatile
        private var instance: EvreZaManager4? = null

        /**
         * Returns a singleton instance of EvreZaManager4.
         */
        fun getInstance(context: Context): EvreZaManager4 {
            // Double-checked locking: the unlocked read serves the common case, and the second
            // check inside the lock stops two racing first callers from each building an instance.
            // Only the context from the first successful call is kept; later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: EvreZaManager4(context).also { instance = it }
            }
        }
    }

    override fun registerRkeCallback2(evreZaId: String, rkeCallback: RkeCallback) {
        logger.debug("${EvreZaManager4::class.java.name} registerRkeCallback evreZaId: $evreZaId start...")
        // A new adapter is built on every call; how a second registration for the same evreZaId is
        // handled is up to EvreZaManager2.
        EvreZaManager2.getInstance(context).registerRkeStatusListener(evreZaId, RkeCallbackAdapter2(rkeCallback))
        logger.debug("${EvreZaManager4::class.java.name} registerRkeCallback evreZaId: $evreZaId end...")
    }

    /**
     * The callback receives this manager as outer so it can reach resumeIfActive,
     * resumeWithExceptionIfActive and toException; the Boolean? result is whatever runSync yields
     * once that callback fires.
     */
    override fun changeRkeStatusSubscription(evreZaId: String, excludeIds: IntArray, includeIds: IntArray, subscribe: Boolean): Boolean? =
        runSync { continuation ->
            EvreZaManager2.getInstance(context).changeRkeStatusSubscription(evreZaId, excludeIds, includeIds, subscribe, ChangeRkeStatusCallback2(this, continuation))
        }

    override fun continueRkeAction(evreZaId: String, functionId: Int, actionId: Int, data: ByteArray): Boolean? =
        runSync { continuation ->
            EvreZaManager2.getInstance(context).continueRkeAction(evreZaId, functionId, actionId, data, ContinueRkeActionCallback2(this, continuation))
        }

    /**
     * Support is judged by the vehicle connection status: if the SDK reports null,
     * BooleanResultCallback hands the caller false.
     */
    override fun isRkeSupported(evreZaId: String, callback: ResultCallback<Boolean>) {
        EvreZaManager2.getInstance(context).getVehicleConnectionStatus(evreZaId, BooleanResultCallback(callback))
    }

    override fun registerEvreZaEventCallback2(evreZaId: String, eventCallback: VehicleListener) {
        logger.debug("${EvreZaManager4::class.java.name} registerEvreZaEventCallback evreZaId: $evreZaId start...")
        // Each override logs its argument and then forwards that same argument to eventCallback
        // unchanged.
        EvreZaManager2.getInstance(context).registerVehicleListener(evreZaId, object : DkfServiceListener {
            override fun onStatusChanged(status: String) {
                logger.debug("EvreZaEventCallback onStatusChanged status: $status")
                eventCallback.onStatusChanged(status)
            }

            override fun onVehicleConnectionStatusUpdated(isConnected: Boolean) {
                logger.debug("EvreZaEventCallback onVehicleConnectionStatusUpdated isConnected: $isConnected")
                eventCallback.onVehicleConnectionStatusUpdated(isConnected)
            }

            override fun onVehicleOemAppMessageReceived(message: ByteArray) {
                // The log shows the array's default toString, its type and identity hash, not its
                // bytes.
                logger.debug("EvreZaEventCallback onVehicleOemAppMessageReceived message: ${message.toString()}")
                eventCallback.onVehicleOemAppMessageReceived(message)
            }

            // The only event forwarded without a log line.
            override fun onProprietaryDataChanged() {
                eventCallback.onProprietaryDataChanged()
            }

            override fun onUserAuthenticationPolicyChanged(userAuthPolicy: String) {
                logger.debug("EvreZaEventCallback onUserAuthenticationPolicyChanged userAuthPolicy: $userAuthPolicy")
                eventCallback.onUserAuthenticationPolicyChanged(userAuthPolicy)
            }

            override fun onVehicleNotificationReceived(vehicleNotification: ByteArray) {
                // As above, only the array's identity is logged, not its contents.
                logger.debug("EvreZaEventCallback onVehicleNotificationReceived vehicleNotification: ${vehicleNotification.toString()}")
                eventCallback.onVehicleNotificationReceived(vehicleNotification)
            }

            override fun onWccChanged(wcc: String) {
                logger.debug("EvreZaEventCallback onWccChanged wcc: $wcc")
                eventCallback.onWccChanged(wcc)
            }
        })
        logger.debug("${EvreZaManager4::class.java.name} registerEvreZaEventCallback evreZaId: $evreZaId end...")
    }

    /**
     * Same pattern as changeRkeStatusSubscription, with RequestRkeActionCallback2 naming errors
     * requestRkeAction.
     */
    override fun requestRkeAction(evreZaId: String, functionId: Int, actionId: Int): Boolean? =
        runSync { continuation ->
            EvreZaManager2.getInstance(context).requestRkeAction(evreZaId, functionId, actionId, RequestRkeActionCallback2(this, continuation))
        }

    /**
     * functionIds may be null and is handed to the SDK as is.
     */
    override fun requestRkeStatus(evreZaId: String, functionIds: IntArray?): Boolean? =
        runSync { continuation ->
            EvreZaManager2.getInstance(context).requestRkeStatus(evreZaId, functionIds, RequestRkeStatusCallback2(this, continuation))
        }

    /**
     * The message bytes go to the SDK unchanged; completion is signalled by
     * SendOemAppMessageCallback2.
     */
    override fun sendVehicleOemAppMessage(evreZaId: String, message: ByteArray): Boolean? =
        runSync { continuation ->
            EvreZaManager2.getInstance(context).sendVehicleOemAppMessage(evreZaId, message, SendOemAppMessageCallback2(this, continuation))
        }

    override fun stopRkeAction(evreZaId: String, functionId: Int, actionId: Int): Boolean? =
        runSync { continuation ->
            EvreZaManager2.getInstance(context).stopRkeAction(evreZaId, functionId, actionId, StopRkeActionCallback2(this, continuation))
        }

    /**
     * Removal needs only the evreZaId, so the caller does not have to keep the VehicleListener it
     * registered.
     */
    override fun unregisterEvreZaEventCallback(evreZaId: String) {
        logger.debug("${EvreZaManager4::class.java.name} unregisterEvreZaEventCallback evreZaId: $evreZaId start...")
        EvreZaManager2.getInstance(context).unregisterVehicleListener(evreZaId)
        logger.debug("${EvreZaManager4::class.java.name} unregisterEvreZaEventCallback evreZaId: $evreZaId end...")
    }

    /**
     * Counterpart of registerRkeCallback2, removing the adapter by evreZaId.
     */
    override fun unregisterRkeCallback(evreZaId: String) {
        logger.debug("${EvreZaManager4::class.java.name} unregisterRkeCallback evreZaId: $evreZaId start...")
        EvreZaManager2.getInstance(context).unregisterRkeStatusListener(evreZaId)
        logger.debug("${EvreZaManager4::class.java.name} unregisterRkeCallback evreZaId: $evreZaId end...")
    }
}
