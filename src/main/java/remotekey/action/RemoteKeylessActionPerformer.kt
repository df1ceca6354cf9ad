/*
 * Bridges the ActionPerformer interface to the RKE API and receives its callbacks as RkeCallback.
 * Each running action is a suspended coroutine stored in runningActions under its (function,
 * action) pair. It is resumed in one of three ways: by onExecutionStatus, by setFunctionStatus
 * with 2, or with an exception when the request is refused. Function statuses of the active key
 * accumulate in vehicleReports, and each change publishes a VehicleReport to the listener.
 * subscribe sets the active key, which requestVehicleReport, setFunctionStatus and
 * onFunctionStatus need before they act.
 */
package remotekey.action

import android.content.Context
import app.evreza.model.RkeApi
import app.evreza.model.RkeCallback
import app.storage.StorageFactory
import dorrodor.DorroDorLogs
import errors3.EnduringActionException
import evreza.rke.PgnRkeFunctionStatus
import evreza.rke.VehicleReport
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import rke.RkeAction
import syrivan.ActionListener
import syrivan.ActionPerformer
import syrivan.EvreZaData2
import syrivan.FunctionStatus2

/**
 * Performs remote keyless entry actions through the phone maker's RKE API. An action waits for
 * the wallet's execution status; the function statuses that the wallet reports make up the
 * active key's vehicle report.
 */
class RemoteKeylessActionPerformer(
    context: Context,
    private val rkeApi: RkeApi = StorageFactory.createCache(context)
) : ActionPerformer, RkeCallback {
    private val logger = DorroDorLogs.logger
    /**
     * Holds one status set per key. getActions hands out this live map, not a copy.
     */
    private val vehicleReports = ConcurrentHashMap<EvreZaData2, MutableSet<FunctionStatus2>>()
    /**
     * Keyed by RkeAction(functionId, actionId), so at most one caller waits on each pair.
     */
    private val runningActions = ConcurrentHashMap<RkeAction, CancellableContinuation<Int>>()
    /**
     * Only one listener is kept; addListener replaces the previous one.
     */
    private var listener: ActionListener? = null
    private var activeEvreZa: EvreZaData2? = null

    override fun getActions(): Map<EvreZaData2, Set<FunctionStatus2>> = vehicleReports

    override fun addListener(listener: ActionListener) {
        this.listener = listener
    }

    /**
     * Only a key that already has a report is emptied and republished. An unknown key does
     * nothing.
     */
    override fun activate(evreZaData: EvreZaData2) {
        vehicleReports[evreZaData]?.let {
            it.clear()
            publishVehicleReport(evreZaData, it)
        }
    }

    override fun subscribe(evreZaData: EvreZaData2) {
        // The active key is always the one subscribed last.
        rkeApi.registerRkeCallback2(evreZaData.evreZaId, this)
        activeEvreZa = evreZaData
    }

    /** Running actions are stopped first (their callers get 2), then the key's reports are emptied. */
    override fun unregisterAll() {
        // Each pair's actionId is passed as the status argument, which setFunctionStatus uses as
        // the action id.
        runningActions.keys.forEach { setFunctionStatus(it.functionId, it.actionId) }
        activeEvreZa?.let {
            rkeApi.unregisterRkeCallback(it.evreZaId)
            // Reports of all keys are cleared, not only the active one's. An empty report is then
            // published for the active key.
            vehicleReports.clear()
            publishVehicleReport(it, mutableSetOf())
        }
    }

    override suspend fun startFunction(evreZaId: String, functionId: Int, parameter: Int): Int =
        runAction(evreZaId, functionId, parameter)

    override suspend fun sendFunction(evreZaId: String, functionId: Int, parameter: Int): Int =
        runAction(evreZaId, functionId, parameter)

    /**
     * The caller's parameter becomes the action id of the request.
     */
    private suspend fun runAction(evreZaId: String, functionId: Int, actionId: Int): Int =
        suspendCancellableCoroutine { continuation ->
            val action = RkeAction(functionId, actionId)
            // A second request for a pair that is already waiting ends this call with
            // FunctionNotFoundException. The first waiter stays in place.
            if (runningActions.putIfAbsent(action, continuation) != null) {
                throw EnduringActionException.FunctionNotFoundException
            }
            continuation.invokeOnCancellation {
                // The two-argument remove succeeds only while this continuation still owns the
                // entry. If a callback or setFunctionStatus has already resumed it, no stop is
                // sent.
                if (runningActions.remove(action, continuation)) {
                    try {
                        rkeApi.stopRkeAction(evreZaId, functionId, actionId)
                    } catch (e: Exception) {
                        logger.info("Stopping RKE action {} of function {} failed: {}", actionId, functionId, e.message)
                    }
                }
            }
            logger.info("Requesting RKE action {} for digital key {}", action, evreZaId)
            // A refused request (the wallet's error, or no answer) frees the action for a retry.
            val accepted = try {
                // A null or false answer both count as refused.
                rkeApi.requestRkeAction(evreZaId, functionId, actionId) == true
            } catch (e: Exception) {
                runningActions.remove(action)
                continuation.resumeWithException(e)
                return@suspendCancellableCoroutine
            }
            // When the request is accepted, the coroutine stays suspended until onExecutionStatus
            // or setFunctionStatus resumes it.
            if (!accepted) {
                runningActions.remove(action)
                continuation.resumeWithException(EnduringActionException.ActionFailedException)
            }
        }

    override fun requestVehicleReport() {
        activeEvreZa?.let { rkeApi.requestRkeStatus(it.evreZaId, null) }
    }

    /** Stops the running action of the function; its caller is resumed with 2, even when the stop fails. */
    override fun setFunctionStatus(functionId: Int, status: Int) {
        // Without a subscribed key, no action can be stopped.
        val evreZaId = activeEvreZa?.evreZaId ?: throw EnduringActionException.ActionNotAllowedException
        // The status argument is used as the action id. For example, setFunctionStatus(5, 1) stops
        // RkeAction(5, 1).
        val continuation = runningActions.remove(RkeAction(functionId, status))
            ?: throw EnduringActionException.EnduringActionNotFoundException(functionId, status)
        try {
            rkeApi.stopRkeAction(evreZaId, functionId, status)
        } catch (e: Exception) {
            logger.info("Stopping RKE action {} of function {} failed: {}", status, functionId, e.message)
        }
        // The caller is resumed only after the stop attempt, whether it succeeded or not.
        continuation.resume(2)
    }

    /** The adapters pass the function, the action and the vehicle's execution result, in this order. */
    override fun onExecutionStatus(accessPassId: String?, functionId: Int, status: Int, actionId: Int) {
        // For example, onExecutionStatus(id, 5, 1, 0) resumes the caller waiting on RkeAction(5,
        // 1) with 0. A pair with no waiter is ignored.
        runningActions.remove(RkeAction(functionId, status))?.resume(actionId)
    }

    override fun onFunctionStatus(accessPassId: String?, statusId: Int, actionId: Int, functionId: ByteArray?) {
        // Statuses for any key other than the active one are dropped.
        val evreZa = activeEvreZa?.takeIf { it.evreZaId == accessPassId } ?: return
        val statuses = vehicleReports.getOrPut(evreZa) { mutableSetOf() }
        val status = FunctionStatus2(evreZa.evreZaId, statusId, actionId, functionId ?: byteArrayOf())
        // Removing first makes an equal entry already in the set give way to the new instance
        // instead of being kept.
        statuses.remove(status)
        statuses.add(status)
        publishVehicleReport(evreZa, statuses)
    }

    override fun onEnduringConfirmation(accessPassId: String?, functionId: Int, actionId: Int, enduringId: ByteArray?) {
        logger.debug("Enduring action {} of function {} confirmed for {}", actionId, functionId, accessPassId)
    }

    override fun onSubscriptionStatus(accessPassId: String?, statusFlag: Int) {
        logger.debug("RKE subscription of {} changed to {}", accessPassId, statusFlag)
    }

    private fun publishVehicleReport(evreZa: EvreZaData2, statuses: Set<FunctionStatus2>) {
        // The report goes out through onErrorReceived. Each status's functionId is listed as
        // supported and keys the status map, and if two statuses share a functionId, the map keeps
        // the last one.
        listener?.onErrorReceived(
            VehicleReport(
                readerId = evreZa.vehicleId,
                supportedFunctions = statuses.map { it.functionId.toLong() },
                functionStatuses = statuses.associate { status ->
                    status.functionId.toLong() to PgnRkeFunctionStatus(
                        rawStatus = status.status.toLong(),
                        proprietaryData = status.proprietaryData.map { it.toLong() }
                    )
                }
            )
        )
    }
}
