/*
 * Adapts the RkeApi interface onto EvreZaManager, which each method fetches with
 * getInstance(context). The request methods (action, stop, status, subscription change, OEM
 * message) pass runSync a block that starts the SDK call with a nested callback holding the
 * continuation. That callback resumes the continuation with true on success, or with an exception
 * from toException on error, and the method returns runSync's value. Registrations instead wrap
 * RkeCallback or VehicleListener in SDK listeners that relay events until the matching unregister
 * call. One client instance is shared through the companion's getInstance.
 */
package app.melmebex

import android.content.Context
import access.AccessProvider
import app.evreza.model.EvreZaHandler
import app.evreza.model.ResultCallback
import app.evreza.model.RkeApi
import app.evreza.model.RkeCallback
import app.evreza.model.VehicleListener
import org.slf4j.Logger as Logger2
import kotlinx.coroutines.CancellableContinuation as n_2
import org.solrafen.android.evreza.framework.sdk.EvreZaCallback
import org.solrafen.android.evreza.framework.sdk.EvreZaManager
import org.solrafen.android.evreza.framework.sdk.FunctionStatus
import org.solrafen.android.evreza.framework.sdk.SubscribeFunctionRange
import org.solrafen.android.evreza.framework.sdk.VehicleConnectionStatusListener
import org.solrafen.android.evreza.framework.sdk.VehicleRkeStatusListener

class SamsungRemoteKeylessEntryClient(private val context: Context) :
    EvreZaHandler(),
    RkeApi {
    /**
     * The nested callback classes log through client.logger, so every message from one client goes
     * to this one logger.
     */
    val logger: Logger2 = AccessProvider.instance.access

    companion object {
        /**
         * Volatile makes the write in getInstance visible to threads that read INSTANCE outside
         * the synchronized block.
         */
        @Volatile
        private var INSTANCE: SamsungRemoteKeylessEntryClient? = null

        /**
         * Only the first call's context is kept. If getInstance(a) runs and then getInstance(b),
         * both return the client built with a, and b is never used.
         */
        fun getInstance(context: Context): SamsungRemoteKeylessEntryClient {
            return INSTANCE ?: synchronized(this) {
                // A second null check under the lock is needed because two threads can both see
                // null before either takes the lock. The second thread then finds the first one's
                // instance and does not build another.
                INSTANCE ?: SamsungRemoteKeylessEntryClient(context).also { INSTANCE = it }
            }
        }
    }

    /**
     * Each call registers a new anonymous listener under evreZaId. unregisterRkeCallback later
     * removes it by that same id. The listener turns SDK events into rkeCallback calls.
     */
    override fun registerRkeCallback2(
        evreZaId: String,
        rkeCallback: RkeCallback,
    ) {
        logger.debug("SamsungRemoteKeylessEntryClient registerRkeCallback start with evreZaId: $evreZaId")
        EvreZaManager.getInstance(context).registerRkeCallback(
            evreZaId,
            object : VehicleRkeStatusListener() {
                // SDK errors are only logged. rkeCallback hears nothing about them.
                override fun onError(errorCode: Int) {
                    logger.debug("SamsungRemoteKeylessEntryClient registerRkeCallback:error->$errorCode")
                }

                override fun onSubscriptionStatusChanged(
                    keyId: String?,
                    statusId: Int,
                ) {
                    logger.debug("SamsungRemoteKeylessEntryClient registerRkeCallback onSubscriptionStatusChanged:evreZaId:$keyId statusId:$statusId")
                    // Forwards the keyId reported by the SDK, which may be null, unlike the other
                    // callbacks here, which forward the registered evreZaId.
                    rkeCallback.onSubscriptionStatus(keyId, statusId)
                }

                // Enduring confirmations are only logged and never reach rkeCallback.
                override fun onEnduringRkeConfirmation(
                    keyId: String?,
                    status: FunctionStatus?,
                ) {
                    logger.debug("SamsungRemoteKeylessEntryClient onEnduringRkeConfirmation onSubscriptionStatusChanged:evreZaId:$evreZaId statusId:${status?.status}-actionId:${status?.actionId}-functionId:${status?.functionId}")
                }

                override fun onExecutionStatus(
                    keyId: String?,
                    status: FunctionStatus?,
                ) {
                    logger.debug("SamsungRemoteKeylessEntryClient registerRkeCallback onExecutionStatus :evreZaId:$evreZaId functionId:${status?.functionId} actionId:${status?.actionId} status:${status?.status} arbitraryData:${status?.arbitraryData}")

                    // A null status is logged and dropped. The SDK's keyId is not used; the
                    // registered evreZaId is forwarded instead.
                    if (status != null) {
                        rkeCallback.onExecutionStatus(
                            evreZaId,
                            status.functionId,
                            status.actionId,
                            status.status
                        )
                    }
                }

                // A null list forwards nothing. Otherwise each entry becomes its own
                // onFunctionStatus call, so a list of three statuses gives three calls, all tagged
                // with evreZaId. actionId is logged but not forwarded.
                override fun onVehicleStatusChanged(functionStatuses: MutableList<FunctionStatus>?) {
                    logger.debug("SamsungRemoteKeylessEntryClient registerRkeCallback onVehicleStatusChanged:${functionStatuses?.size}")

                    functionStatuses?.forEach {
                        logger.debug(
                            "SamsungRemoteKeylessEntryClient registerRkeCallback onVehicleStatusChanged:functionId: ${it.functionId} actionId:${it.actionId} status:${it.status} arbitraryData:${it.arbitraryData}",
                        )
                        rkeCallback.onFunctionStatus(
                            evreZaId,
                            it.functionId,
                            it.status,
                            it.arbitraryData
                        )
                    }
                }
            },
        )
    }

    /**
     * The SDK takes a list of ranges and no exclusions, so each included id that excludeIds does
     * not hold is subscribed as a range of its own.
     */
    override fun changeRkeStatusSubscription(evreZaId: String, excludeIds: IntArray, includeIds: IntArray, immediateUpdate: Boolean): Boolean {
        logger.debug("SamsungRemoteKeylessEntryClient changeRkeStatusSubscription start with: evreZaId:$evreZaId excludeIds: $excludeIds includeIds: $includeIds immediateUpdate: $immediateUpdate")

        // Example: includeIds [1, 2, 3] and excludeIds [2] give the ranges (1,1) and (3,3). An
        // empty includeIds sends an empty list. A duplicated id sends a duplicated range.
        return runSync { continuation ->
            EvreZaManager.getInstance(context).changeRkeStatusSubscription(
                evreZaId,
                includeIds.filter { it !in excludeIds }.map { SubscribeFunctionRange(it, it) },
                immediateUpdate,
                ChangeRkeStatusCallback(this, continuation),
            )
        }
    }

    override fun continueRkeAction(evreZaId: String, functionId: Int, actionId: Int, data: ByteArray): Boolean {
        return true
    }

    override fun isRkeSupported(evreZaId: String, callback: ResultCallback<Boolean>) {
        // do nothing
    }

    override fun registerEvreZaEventCallback2(evreZaId: String, eventCallback: VehicleListener) {
        logger.debug("SamsungRemoteKeylessEntryClient registerEvreZaEventCallback start with evreZaId: $evreZaId")

        // The callback is registered under evreZaId, the same id that
        // unregisterEvreZaEventCallback passes to the SDK.
        EvreZaManager.getInstance(context).registerConnectionStatusCallback(
            evreZaId,
            ConnectionStatusCallback(eventCallback, this),
        )
    }

    /**
     * The SDK returns a FunctionStatus for this request, but RequestRkeActionCallback drops it, so
     * the caller only learns success (true) or failure (an exception).
     */
    override fun requestRkeAction(evreZaId: String, functionId: Int, actionId: Int): Boolean {
        logger.debug("SamsungRemoteKeylessEntryClient requestRkeAction start with evreZaId:$evreZaId and functionId:$functionId and actionId:$actionId")

        return runSync { continuation ->
            EvreZaManager.getInstance(context).requestRkeAction(
                evreZaId,
                functionId,
                actionId,
                RequestRkeActionCallback(this, continuation),
            )
        }
    }

    /**
     * functions goes to the SDK unchanged, null included. Status results are not returned here;
     * they come back through the listener set up by registerRkeCallback2.
     */
    override fun requestRkeStatus(evreZaId: String, functions: IntArray?): Boolean {
        logger.debug("SamsungRemoteKeylessEntryClient requestRkeStatus start with evreZaId:$evreZaId and functions:$functions")

        return runSync { continuation ->
            EvreZaManager.getInstance(context).requestRkeStatus(
                evreZaId,
                functions,
                RequestRkeStatusCallback(this, continuation),
            )
        }
    }

    override fun sendVehicleOemAppMessage(evreZaId: String, message: ByteArray): Boolean {
        // Kotlin's String(ByteArray) decodes the whole payload as UTF-8 for the log, with invalid
        // bytes replaced.
        logger.debug("SamsungRemoteKeylessEntryClient sendVehicleOemAppMessage start with evreZaId:$evreZaId and message ${String(message)}")

        return runSync { continuation ->
            EvreZaManager.getInstance(context).sendVehicleOemMessage(
                evreZaId,
                message,
                SendOemAppMessageCallback(this, continuation),
            )
        }
    }

    override fun stopRkeAction(evreZaId: String, functionId: Int, actionId: Int): Boolean {
        logger.debug("SamsungRemoteKeylessEntryClient stopRkeAction start with evreZaId $evreZaId and functionId:$functionId and actionId:$actionId")

        return runSync { continuation ->
            EvreZaManager.getInstance(context).stopRkeAction(
                evreZaId,
                functionId,
                actionId,
                StopRkeActionCallback(this, continuation),
            )
        }
    }

    /**
     * This pairs with registerEvreZaEventCallback2: both pass the same evreZaId to the SDK.
     */
    override fun unregisterEvreZaEventCallback(evreZaId: String) {
        logger.debug("SamsungRemoteKeylessEntryClient unregisterEvreZaEventCallback start with evreZaId:$evreZaId")

        EvreZaManager.getInstance(context).unregisterConnectionStatusCallback(evreZaId)
    }

    /**
     * This removes, under evreZaId, the listener that registerRkeCallback2 set up.
     */
    override fun unregisterRkeCallback(evreZaId: String) {
        logger.debug("SamsungRemoteKeylessEntryClient unregisterRkeCallback start with evreZaId:$evreZaId")

        EvreZaManager.getInstance(context).unregisterRkeCallback(evreZaId)
    }

    /**
     * This is the pattern every request callback below follows. onResult resumes with true through
     * resumeIfActive. onError resumes through resumeWithExceptionIfActive, with an exception from
     * toException that is named after the public method.
     */
    class StopRkeActionCallback(private val client: SamsungRemoteKeylessEntryClient, private val continuation: n_2<Boolean>) :
        EvreZaCallback<Void?>() {
        override fun onResult(v: Void?) {
            client.logger.debug("SamsungRemoteKeylessEntryClient stopRkeAction onResult:true")
            client.resumeIfActive(continuation, true)
        }

        override fun onError(error: Throwable) {
            client.logger.debug("SamsungRemoteKeylessEntryClient stopRkeAction onError:${error.message}")

            // The null second argument is the same in every callback here; only the operation name
            // and the cause change.
            client.resumeWithExceptionIfActive(continuation, client.toException("stopRkeAction", null, error))
        }
    }

    /**
     * This completes sendVehicleOemAppMessage. The SDK gives no result value, so any onResult
     * counts as success.
     */
    class SendOemAppMessageCallback(
        private val client: SamsungRemoteKeylessEntryClient,
        private val continuation: n_2<Boolean>,
    ) : EvreZaCallback<Void?>() {
        override fun onResult(v: Void?) {
            client.logger.debug("SamsungRemoteKeylessEntryClient sendVehicleOemAppMessage onResult:true")

            client.resumeIfActive(continuation, true)
        }

        override fun onError(error: Throwable) {
            client.logger.debug("SamsungRemoteKeylessEntryClient sendVehicleOemAppMessage onError:${error.message}")

            client.resumeWithExceptionIfActive(
                continuation,
                client.toException("sendVehicleOemAppMessage", null, error),
            )
        }
    }

    class RequestRkeStatusCallback(private val client: SamsungRemoteKeylessEntryClient, private val continuation: n_2<Boolean>) :
        EvreZaCallback<Void?>() {
        /**
         * The continuation is resumed before the log line. This is the same order
         * ChangeRkeStatusCallback uses, and the reverse of the stop and OEM-message callbacks.
         */
        override fun onResult(v: Void?) {
            client.resumeIfActive(continuation, true)

            client.logger.debug("SamsungRemoteKeylessEntryClient requestRkeStatus onResult success")
        }

        override fun onError(error: Throwable) {
            client.logger.debug("SamsungRemoteKeylessEntryClient requestRkeStatus onResult fail:${error.message}")

            client.resumeWithExceptionIfActive(continuation, client.toException("requestRkeStatus", null, error))
        }
    }

    /**
     * The SDK's result type here is FunctionStatus rather than Void, unlike the other request
     * callbacks.
     */
    class RequestRkeActionCallback(private val client: SamsungRemoteKeylessEntryClient, private val continuation: n_2<Boolean>) :
        EvreZaCallback<FunctionStatus?>() {
        /**
         * status is not read, so even a null status resumes with true.
         */
        override fun onResult(status: FunctionStatus?) {
            client.logger.debug("SamsungRemoteKeylessEntryClient requestRkeAction onResult:true")
            client.resumeIfActive(continuation, true)
        }

        override fun onError(error: Throwable) {
            client.logger.debug("SamsungRemoteKeylessEntryClient requestRkeAction onError:${error.message}")

            client.resumeWithExceptionIfActive(continuation, client.toException("requestRkeAction", null, error))
        }
    }

    /**
     * Relays connection events to the VehicleListener given to registerEvreZaEventCallback2.
     * Connection state becomes a single Boolean per event.
     */
    class ConnectionStatusCallback(
        private val listener: VehicleListener,
        private val client: SamsungRemoteKeylessEntryClient,
    ) : VehicleConnectionStatusListener() {
        /**
         * The FunctionStatus list delivered on connect is not passed on; only the connected flag
         * is.
         */
        override fun onConnected(functionStatuses: MutableList<FunctionStatus>?) {
            listener.onVehicleConnectionStatusUpdated(true)

            client.logger.debug("SamsungRemoteKeylessEntryClient registerEvreZaEventCallback connected:true")
        }

        override fun onDisconnected() {
            listener.onVehicleConnectionStatusUpdated(false)

            client.logger.debug("SamsungRemoteKeylessEntryClient registerEvreZaEventCallback connected:false")
        }

        /**
         * Connection errors are logged and not sent to the listener.
         */
        override fun onError(errorCode: Int) {
            client.logger.debug("SamsungRemoteKeylessEntryClient registerEvreZaEventCallback onError:$errorCode")
        }

        /**
         * The message is forwarded as received, including null.
         */
        override fun onVehicleOemAppMessageReceived(message: ByteArray?) {
            listener.onVehicleOemAppMessageReceived(message)

            client.logger.debug("SamsungRemoteKeylessEntryClient registerEvreZaEventCallback message received")
        }
    }

    /**
     * This completes changeRkeStatusSubscription once the SDK accepts or rejects the new set of
     * single-id ranges.
     */
    class ChangeRkeStatusCallback(private val client: SamsungRemoteKeylessEntryClient, private val continuation: n_2<Boolean>) :
        EvreZaCallback<Void?>() {
        override fun onResult(v: Void?) {
            client.resumeIfActive(continuation, true)

            client.logger.debug("SamsungRemoteKeylessEntryClient changeRkeStatusSubscription onResult:true")
        }

        override fun onError(error: Throwable) {
            client.logger.debug("SamsungRemoteKeylessEntryClient changeRkeStatusSubscription onError:${error.message}")

            client.resumeWithExceptionIfActive(continuation, client.toException("changeRkeStatusSubscription", null, error))
        }
    }
}
