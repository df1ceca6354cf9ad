/*
 * Connects the app's RkeApi to DigitalKeyFramework for one application context. Request methods
 * share one path: awaitResult supplies a CancellableContinuation<Boolean>, the framework call
 * receives a small callback bound to this manager and that continuation, and the callback resumes
 * it with true or with a toException error tagged by operation name, so each returns Boolean?.
 * Listener methods instead wrap app callbacks and register them by evreZaId, and isRkeSupported
 * answers through a plain ResultCallback. Callers reach the class through Factory.obtain.
 */
package app.melmebex

import access.AccessProvider
import android.content.Context
import app.evreza.model.EvreZaHandler
import app.evreza.model.ResultCallback
import app.evreza.model.RkeApi
import app.evreza.model.RkeCallback
import app.evreza.model.VehicleListener
import app.evreza.model.isDkfUpToDate
import com.vivo.digitalkey.ccc.api.DigitalKeyEventCallback
import com.vivo.digitalkey.ccc.api.DigitalKeyFramework
import org.slf4j.Logger

internal class EvreZaManager3(private val context: Context) : EvreZaHandler(), RkeApi {

    /**
     * Used only for debug-level start/end and event tracing in this class.
     */
    val logger: Logger = AccessProvider.getAccess()

    /**
     * Each registration wraps the callback in a new RkeCallbackAdapter. Unregistering takes only
     * evreZaId.
     */
    override fun registerRkeCallback2(evreZaId: String, rkeCallback: RkeCallback) {
        logger.debug("${EvreZaManager3::class.java.name} registerRkeCallback evreZaId: $evreZaId start...")
        // The framework is looked up from the stored context on every call rather than cached in a
        // field; each method here does the same.
        DigitalKeyFramework.getInstance(context)
            .registerRkeCallback(evreZaId, RkeCallbackAdapter(rkeCallback))
        logger.debug("${EvreZaManager3::class.java.name} registerRkeCallback evreZaId: $evreZaId end...")
    }

    /**
     * excludeIds and includeIds go to the framework unchanged, with no empty-array or overlap
     * check here, and subscribe chooses between subscribing and unsubscribing in the same call.
     */
    override fun changeRkeStatusSubscription(
        evreZaId: String,
        excludeIds: IntArray,
        includeIds: IntArray,
        subscribe: Boolean
    ): Boolean? = awaitResult { continuation ->
        DigitalKeyFramework.getInstance(context)
            .changeRkeStatusSubscription(
                evreZaId,
                excludeIds,
                includeIds,
                subscribe,
                ChangeRkeStatusCallback(this, continuation)
            )
    }

    /**
     * data is handed over as the same array reference, so changing it afterwards may affect what
     * is sent; unlike requestRkeAction this call carries a payload.
     */
    override fun continueRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int,
        data: ByteArray
    ): Boolean? = awaitResult { continuation ->
        DigitalKeyFramework.getInstance(context)
            .continueRkeAction(
                evreZaId,
                functionId,
                actionId,
                data,
                ContinueRkeActionCallback(this, continuation)
            )
    }


    /**
     * Does not go through awaitResult: the answer reaches callback asynchronously via
     * VehicleConnectionCallback, so support is reported as the vehicle's connection status, with a
     * null result read as false.
     */
    override fun isRkeSupported(evreZaId: String, callback: ResultCallback<Boolean>) {
        DigitalKeyFramework.getInstance(context)
            .getVehicleConnectionStatus(evreZaId, VehicleConnectionCallback(callback))
    }

    /**
     * A fresh anonymous listener is built on each call, and every event is forwarded straight to
     * eventCallback.
     */
    override fun registerEvreZaEventCallback2(evreZaId: String, eventCallback: app.evreza.model.VehicleListener) {
        logger.debug("${EvreZaManager3::class.java.name} registerEvreZaEventCallback evreZaId: $evreZaId start...")
        DigitalKeyFramework.getInstance(context).registerEvreZaEventCallback(
            evreZaId,
            object : DigitalKeyEventCallback {
                // The only event that is forwarded without a debug log line first.
                override fun onProprietaryDataChanged() {
                    eventCallback.onProprietaryDataChanged()
                }

                override fun onStatusChanged(status: String?) {
                    logger.debug("DigitalKeyEventCallback onStatusChanged status: $status")
                    eventCallback.onStatusChanged(status)
                }

                override fun onUserAuthenticationPolicyChanged(userAuthPolicy: String?) {
                    logger.debug("DigitalKeyEventCallback onUserAuthenticationPolicyChanged userAuthPolicy: $userAuthPolicy")
                    eventCallback.onUserAuthenticationPolicyChanged(userAuthPolicy)
                }

                override fun onVehicleConnectionStatusUpdated(isConnected: Boolean) {
                    logger.debug("DigitalKeyEventCallback onVehicleConnectionStatusUpdated isConnected: $isConnected")
                    eventCallback.onVehicleConnectionStatusUpdated(isConnected)
                }

                override fun onVehicleNotificationReceived(vehicleNotification: ByteArray?) {
                    // Interpolating a ByteArray logs its type and identity hash, not its bytes;
                    // the same applies to the OEM message log below.
                    logger.debug("DigitalKeyEventCallback onVehicleNotificationReceived vehicleNotification: $vehicleNotification")
                    eventCallback.onVehicleNotificationReceived(vehicleNotification)
                }

                override fun onVehicleOemAppMessageReceived(message: ByteArray?) {
                    logger.debug("DigitalKeyEventCallback onVehicleOemAppMessageReceived message: $message")
                    eventCallback.onVehicleOemAppMessageReceived(message)
                }

                override fun onWccChanged(wcc: String?) {
                    logger.debug("DigitalKeyEventCallback onWccChanged wcc: $wcc")
                    eventCallback.onWccChanged(wcc)
                }
            })
        logger.debug("${EvreZaManager3::class.java.name} registerEvreZaEventCallback evreZaId: $evreZaId end...")
    }

    /**
     * Sends only the functionId and actionId pair with no payload; errors are tagged
     * "requestRkeAction" by its callback.
     */
    override fun requestRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int
    ): Boolean? = awaitResult { continuation ->
        DigitalKeyFramework.getInstance(context)
            .requestRkeAction(
                evreZaId,
                functionId,
                actionId,
                RequestRkeActionCallback(this, continuation)
            )
    }

    /**
     * functionIds may be null and is passed through as is; no default list is substituted here.
     */
    override fun requestRkeStatus(
        evreZaId: String,
        functionIds: IntArray?
    ): Boolean? = awaitResult { continuation ->
        DigitalKeyFramework.getInstance(context)
            .requestRkeStatus(evreZaId, functionIds, RequestRkeStatusCallback(this, continuation))
    }

    /**
     * The Boolean? carries only the outcome of the send; onResult ignores its Void value, so no
     * reply content comes back through this method.
     */
    override fun sendVehicleOemAppMessage(evreZaId: String, message: ByteArray): Boolean? =
        awaitResult { continuation ->
            DigitalKeyFramework.getInstance(context).sendVehicleOemAppMessage(
                evreZaId,
                message,
                SendOemAppMessageCallback(this, continuation)
            )
        }

    /**
     * Takes the same functionId and actionId pair as requestRkeAction; errors are tagged
     * "stopRkeAction".
     */
    override fun stopRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int
    ): Boolean? = awaitResult { continuation ->
        DigitalKeyFramework.getInstance(context)
            .stopRkeAction(evreZaId, functionId, actionId, StopRkeActionCallback(this, continuation))
    }

    /**
     * Removes the event callback by evreZaId alone.
     */
    override fun unregisterEvreZaEventCallback(evreZaId: String) {
        logger.debug("${EvreZaManager3::class.java.name} unregisterEvreZaEventCallback evreZaId: $evreZaId start...")
        DigitalKeyFramework.getInstance(context).unregisterEvreZaEventCallback(evreZaId)
        logger.debug("${EvreZaManager3::class.java.name} unregisterEvreZaEventCallback evreZaId: $evreZaId end...")
    }

    /**
     * Counterpart of registerRkeCallback2; the RkeCallback given there is not needed to remove it.
     */
    override fun unregisterRkeCallback(evreZaId: String) {
        logger.debug("${EvreZaManager3::class.java.name} unregisterRkeCallback evreZaId: $evreZaId start...")
        DigitalKeyFramework.getInstance(context).unregisterRkeCallback(evreZaId)
        logger.debug("${EvreZaManager3::class.java.name} unregisterRkeCallback evreZaId: $evreZaId end...")
    }

    /**
     * A single RkeApi is shared per process: the real manager, or NoOpEvreZaManager when the
     * DKF version check fails.
     */
    companion object Factory {
        @Volatile
        private var instance: RkeApi? = null

        // DKF 版本满足要求时使用真实实现，否则使用空实现
        fun obtain(context: Context): RkeApi {
            // Double-checked locking: the fast path returns an existing instance without locking,
            // and each branch rechecks instance under the lock so two racing first callers create
            // one object between them.
            return instance ?: synchronized(this) {
                // Keeping the application context means a caller's Activity is not held by the
                // process-wide instance.
                val applicationContext = context.applicationContext
                // The check runs only while instance is null and instance is never reset, so the
                // first outcome sticks: if the first call sees an outdated DKF, NoOpEvreZaManager
                // is returned for the rest of the process.
                if (isDkfUpToDate(applicationContext)) {
                    // Built with the same application context that the version check uses.
                    instance ?: EvreZaManager3(applicationContext).also { instance = it }
                } else {
                    instance ?: NoOpEvreZaManager().also { instance = it }
                }
            }
        }
    }
}
