/*
 * Implements RkeApi by forwarding each call to elrolix.EvreZaManager2, which is a different class
 * that only shares this simple name, fetched on every call with the stored context. The request
 * methods run inside runSync and turn elrolix's callback into a Boolean? return value or a wrapped
 * exception, while isRkeSupported hands its answer to the caller's callback. The two register
 * methods wrap the caller's listener in anonymous elrolix callbacks that log and forward each
 * event. The unregister methods remove them again by evreZaId alone. getInstance in the companion
 * hands out one shared instance, though the public constructor still lets other code build more.
 */
package app.melmebex

import access.AccessProvider
import android.content.Context
import app.evreza.model.EvreZaHandler
import app.evreza.model.ResultCallback
import app.evreza.model.RkeApi
import app.evreza.model.RkeCallback
import app.evreza.model.VehicleListener
import org.slf4j.Logger as Logger2

/**
 * Bridges the RkeApi calls onto the elrolix manager. Each call fetches that manager with this
 * instance's context, so all calls share whatever elrolix returns for it.
 */
class EvreZaManager2(private val context: Context) : EvreZaHandler(), RkeApi {

    /**
     * Resolved from AccessProvider.access once per instance; the anonymous callbacks below use it
     * too, so events keep being logged after the register call returns.
     */
    val logger: Logger2 = AccessProvider.access

    /**
     * The companion is named Factory, and getInstance has no JvmStatic, so Java callers reach it
     * as EvreZaManager2.Factory.getInstance.
     */
    companion object Factory {
        /**
         * Volatile makes the write in the locked block visible to threads that read instance in
         * the unlocked first check, so they do not keep seeing null after another thread has set
         * it.
         */
        @Volatile
        private var instance: EvreZaManager2? = null
        /**
         * Only the application context from the first call is kept; contexts passed on later calls are
         * ignored.
         */
        fun getInstance(context: Context): EvreZaManager2 {
            // Fast path: once instance is set, callers return without taking the lock.
            if (instance == null) {
                // Locks on the companion object itself, since this here is Factory, so only one
                // thread at a time can reach the creation step.
                synchronized(this) {
                    // Checked again under the lock because another thread may have created the
                    // instance while this one waited; without it two managers could be built.
                    if (instance == null) {
                        // Keeps the application context instead of the one passed, so a
                        // short-lived context such as an Activity is not held for the life of the
                        // shared instance.
                        instance = EvreZaManager2(context.applicationContext)
                    }
                }
            }
            // The assertion cannot fail here: instance is private, is only ever assigned a new
            // manager, and is never cleared.
            return instance!!
        }
    }

    /**
     * Blocks through runSync until elrolix answers. Success always yields true; an error
     * reaches the continuation wrapped by asEvreZaException, tagged with this operation's name
     * and a null second argument. The same pattern repeats in the other runSync methods below.
     */
    override fun changeRkeStatusSubscription(
            evreZaId: String,
            excludeIds: IntArray,
            includeIds: IntArray,
            immediateUpdate: Boolean
    ): Boolean? {
        // The lambda receives the continuation that runSync waits on; whichever of onResult or
        // onError elrolix calls decides the outcome. elrolix.EvreZaManager2 is written out in full
        // because it is not this class.
        return runSync { continuation ->
            elrolix.EvreZaManager2.getInstance(context)
                    .changeRkeStatusSubscription(
                            evreZaId, excludeIds, includeIds, immediateUpdate,
                            object : elrolix.ResultCallback<Void?>() {
                                // The Void? result carries nothing, so only the fact that onResult
                                // was called is reported, as true.
                                override fun onResult(result: Void?) {
                                    continuation.resumeIfActive(true)
                                }

                                override fun onError(e: Throwable) {
                                    continuation.resumeWithExceptionIfActive(
                                            asEvreZaException("changeRkeStatusSubscription", null, e)
                                    )
                                }
                            }
                    )
        }
    }

    /**
     * Same runSync bridge as changeRkeStatusSubscription; data goes to elrolix unchanged.
     */
    override fun continueRkeAction(
            evreZaId: String,
            functionId: Int,
            actionId: Int,
            data: ByteArray
    ): Boolean? {
        // Example: functionId 3, actionId 1 and a two-byte data array reach elrolix in that order,
        // and data is the same array object, so changes the caller makes to it before elrolix
        // reads it would be seen there.
        return runSync { continuation ->
            elrolix.EvreZaManager2.getInstance(context)
                    .continueRkeAction(
                            evreZaId,
                            functionId,
                            actionId,
                            data,
                            object : elrolix.ResultCallback<Void?>() {
                                override fun onResult(result: Void?) {
                                    continuation.resumeIfActive(true)
                                }

                                // The operation name passed here is what tags the wrapped
                                // exception, so keep it in step if the method is renamed.
                                override fun onError(e: Throwable) {
                                    continuation.resumeWithExceptionIfActive(
                                            asEvreZaException("continueRkeAction", null, e)
                                    )
                                }
                            }
                    )
        }
    }

    /**
     * Answers from elrolix's vehicle connection status rather than a separate support query,
     * and reports through the caller's callback instead of blocking.
     */
    override fun isRkeSupported(
            evreZaId: String,
            callback: ResultCallback<Boolean>
    ) {
        // No runSync here: the method returns at once and the answer arrives later, on whatever
        // thread elrolix calls back on.
        elrolix.EvreZaManager2.getInstance(context)
                .getVehicleConnectionStatus(
                        evreZaId,
                        object : elrolix.ResultCallback<Boolean>() {
                            // A null result counts as unsupported: null gives false, while true or
                            // false pass through unchanged.
                            override fun onResult(result: Boolean?) {
                                callback.onResult(result ?: false)
                            }

                            override fun onError(e: Throwable) {
                                // The error is passed on as-is, not wrapped by
                                // asEvreZaException like the runSync methods.
                                callback.onError(e)
                            }
                        }
                )
    }

    /**
     * Adapts elrolix status events to the caller's VehicleListener, one callback for each
     * event. The end log is written only if the registration call returns without throwing.
     */
    override fun registerEvreZaEventCallback2(
            evreZaId: String,
            eventCallback: VehicleListener
    ) {
        // The class name expands to app.melmebex.EvreZaManager2, so these lines are logged under
        // this bridge's name rather than the elrolix class.
        logger.debug("${EvreZaManager2::class.java.name} registerEvreZaEventCallback " + "evreZaId: $evreZaId start...")
        // The anonymous StatusCallback is not kept anywhere here, so it can only be removed
        // through unregisterEvreZaEventCallback with the same evreZaId.
        elrolix.EvreZaManager2.getInstance(context)
                .registerEvreZaEventCallback(
                        evreZaId,
                        object : elrolix.StatusCallback() {
                            // Each handler logs first and then forwards, so an exception thrown by
                            // the caller's listener comes after the event has already been logged.
                            override fun onVehicleConnectionStatusUpdated(connected: Boolean) {
                                logger.debug(
                                        "EvreZaEventCallback onVehicleConnectionStatusUpdated " + "isConnected: $connected"
                                )
                                eventCallback.onVehicleConnectionStatusUpdated(connected)
                            }

                            override fun onStatusChanged(status: String) {
                                logger.debug(
                                        "EvreZaEventCallback onStatusChanged status: $status"
                                )
                                eventCallback.onStatusChanged(status)
                            }

                            override fun onWccChanged(wcc: String) {
                                logger.debug("EvreZaEventCallback onWccChanged wcc: $wcc")
                                eventCallback.onWccChanged(wcc)
                            }

                            override fun onUserAuthenticationPolicyChanged(
                                    userAuthPolicy: String
                            ) {
                                logger.debug(
                                        "EvreZaEventCallback onUserAuthenticationPolicyChanged " +
                                                "userAuthPolicy: $userAuthPolicy"
                                )
                                eventCallback.onUserAuthenticationPolicyChanged(userAuthPolicy)
                            }

                            // Interpolating a ByteArray logs its default toString, the type and
                            // identity hash, not the bytes themselves.
                            override fun onVehicleNotificationReceived(data: ByteArray) {
                                logger.debug(
                                        "EvreZaEventCallback onVehicleNotificationReceived " +
                                                "vehicleNotification: $data"
                                )
                                eventCallback.onVehicleNotificationReceived(data)
                            }

                            override fun onVehicleOemAppMessageReceived(data: ByteArray) {
                                logger.debug(
                                        "EvreZaEventCallback onVehicleOemAppMessageReceived " +
                                                "message: $data"
                                )
                                eventCallback.onVehicleOemAppMessageReceived(data)
                            }

                            // Unlike the other events, this one carries no data and is forwarded
                            // without a log entry.
                            override fun onProprietaryDataChanged() {
                                eventCallback.onProprietaryDataChanged()
                            }
                        }
                )
        // Reaching this point only means registration returned; it says nothing about whether any
        // event has arrived yet.
        logger.debug("${EvreZaManager2::class.java.name} registerEvreZaEventCallback " + "evreZaId: $evreZaId end...")
    }

    /**
     * Forwards elrolix RKE events to the caller's RkeCallback with every argument unchanged,
     * including the evreZaId that elrolix reports.
     */
    override fun registerRkeCallback2(evreZaId: String, rkeCallback: RkeCallback) {
        // Logs under the fully qualified name of this class, as the other register and unregister
        // methods do.
        logger.debug("${EvreZaManager2::class.java.name} registerRkeCallback evreZaId: $evreZaId start...")
        // As with the event callback, the adapter object is not stored; unregisterRkeCallback
        // removes it by evreZaId.
        elrolix.EvreZaManager2.getInstance(context)
                .registerRkeCallback(
                        evreZaId,
                        object : elrolix.RkeCallback() {
                            override fun onFunctionStatus(
                                    evreZaId: String,
                                    functionId: Int,
                                    actionId: Int,
                                    data: ByteArray
                            ) {
                                rkeCallback.onFunctionStatus(
                                        evreZaId,
                                        functionId,
                                        actionId,
                                        data
                                )
                            }

                            override fun onEnduringConfirmation(
                                    evreZaId: String,
                                    functionId: Int,
                                    actionId: Int,
                                    data: ByteArray
                            ) {
                                rkeCallback.onEnduringConfirmation(
                                        evreZaId,
                                        functionId,
                                        actionId,
                                        data
                                )
                            }

                            // Arguments are passed by position, not by name, so this order must
                            // stay the same as the parameter order of the caller's
                            // onExecutionStatus.
                            override fun onExecutionStatus(
                                    evreZaId: String,
                                    functionId: Int,
                                    functionAction: Int,
                                    executionStatus: Int
                            ) {
                                rkeCallback.onExecutionStatus(
                                        evreZaId,
                                        functionId,
                                        functionAction,
                                        executionStatus
                                )
                            }

                            // Only the subscription status code and the reporting evreZaId are
                            // forwarded; what the Int means is left to the caller.
                            override fun onSubscriptionStatus(
                                    evreZaId: String,
                                    subscriptionStatus: Int
                            ) {
                                rkeCallback.onSubscriptionStatus(evreZaId, subscriptionStatus)
                            }
                        }
                )
        logger.debug("${EvreZaManager2::class.java.name} registerRkeCallback evreZaId: $evreZaId end...")
    }

    /**
     * Same runSync bridge; the result only says elrolix accepted the request.
     */
    override fun requestRkeAction(
            evreZaId: String,
            functionId: Int,
            actionId: Int
    ): Boolean? {
        // The same continuation pattern as continueRkeAction, without a data payload: functionId
        // and actionId go to elrolix as given.
        return runSync { continuation ->
            elrolix.EvreZaManager2.getInstance(context)
                    .requestRkeAction(
                            evreZaId,
                            functionId,
                            actionId,
                            object : elrolix.ResultCallback<Void?>() {
                                override fun onResult(result: Void?) {
                                    continuation.resumeIfActive(true)
                                }

                                override fun onError(e: Throwable) {
                                    continuation.resumeWithExceptionIfActive(
                                            asEvreZaException("requestRkeAction", null, e)
                                    )
                                }
                            }
                    )
        }
    }

    /**
     * functions may be null and is passed through as null; its meaning is left to elrolix.
     */
    override fun requestRkeStatus(
            evreZaId: String,
            functions: IntArray?
    ): Boolean? {
        // Example: functions null and functions intArrayOf() both reach elrolix as given, so any
        // difference between them is decided there.
        return runSync { continuation ->
            elrolix.EvreZaManager2.getInstance(context)
                    .requestRkeStatus(
                            evreZaId,
                            functions,
                            object : elrolix.ResultCallback<Void?>() {
                                override fun onResult(result: Void?) {
                                    continuation.resumeIfActive(true)
                                }

                                override fun onError(e: Throwable) {
                                    continuation.resumeWithExceptionIfActive(
                                            asEvreZaException("requestRkeStatus", null, e)
                                    )
                                }
                            }
                    )
        }
    }

    /**
     * The message bytes go to elrolix unchanged; the result is true or an exception, never
     * false.
     */
    override fun sendVehicleOemAppMessage(evreZaId: String, message: ByteArray): Boolean? {
        // Callers learn of a failed send only through the error path of runSync, with the
        // exception tagged sendVehicleOemAppMessage, not through the Boolean.
        return runSync { continuation ->
            elrolix.EvreZaManager2.getInstance(context)
                    .sendVehicleOemAppMessage(
                            evreZaId,
                            message,
                            object : elrolix.ResultCallback<Void?>() {
                                override fun onResult(result: Void?) {
                                    continuation.resumeIfActive(true)
                                }

                                override fun onError(e: Throwable) {
                                    continuation.resumeWithExceptionIfActive(
                                            asEvreZaException(
                                                    "sendVehicleOemAppMessage", null, e
                                            )
                                    )
                                }
                            }
                    )
        }
    }

    /**
     * Mirrors requestRkeAction with the same functionId and actionId, but calls elrolix's
     * stopRkeAction, and an error is tagged stopRkeAction.
     */
    override fun stopRkeAction(
            evreZaId: String,
            functionId: Int,
            actionId: Int
    ): Boolean? {
        return runSync { continuation ->
            elrolix.EvreZaManager2.getInstance(context)
                    .stopRkeAction(
                            evreZaId,
                            functionId,
                            actionId,
                            object : elrolix.ResultCallback<Void?>() {
                                override fun onResult(result: Void?) {
                                    continuation.resumeIfActive(true)
                                }

                                override fun onError(e: Throwable) {
                                    continuation.resumeWithExceptionIfActive(
                                            asEvreZaException("stopRkeAction", null, e)
                                    )
                                }
                            }
                    )
        }
    }

    /**
     * Unregisters by evreZaId alone; the listener object from registration is not needed.
     */
    override fun unregisterEvreZaEventCallback(evreZaId: String) {
        // Unlike the request methods, this call does not wait for a result, so the end log only
        // shows that the call returned without throwing.
        logger.debug("${EvreZaManager2::class.java.name} unregisterEvreZaEventCallback " + "evreZaId: $evreZaId start...")
        // Nothing here checks that a callback was registered for evreZaId first; the id goes to
        // elrolix either way.
        elrolix.EvreZaManager2.getInstance(context)
                .unregisterEvreZaEventCallback(evreZaId)
        logger.debug("${EvreZaManager2::class.java.name} unregisterEvreZaEventCallback " + "evreZaId: $evreZaId end...")
    }

    /**
     * Mirrors unregisterEvreZaEventCallback for the RKE callback.
     */
    override fun unregisterRkeCallback(evreZaId: String) {
        // The start log is written even if no RKE callback was ever registered for this evreZaId.
        logger.debug("${EvreZaManager2::class.java.name} unregisterRkeCallback evreZaId: $evreZaId start...")
        elrolix.EvreZaManager2.getInstance(context).unregisterRkeCallback(evreZaId)
        logger.debug("${EvreZaManager2::class.java.name} unregisterRkeCallback evreZaId: $evreZaId end...")
    }
}
