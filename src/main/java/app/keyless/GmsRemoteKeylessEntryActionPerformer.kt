/*
 * Sends remote keyless entry requests through the Digital Key framework client and turns each
 * request's asynchronous result into a suspending call. runAction parks a continuation in
 * runningActions under its (functionId, actionId) pair, and onRkeEvent or setFunctionStatus later
 * removes and resumes it. Cancellation or a failed send also removes the entry. subscribe
 * registers this object as the callback and records activeEvreZa, which stopping actions and
 * vehicle report requests both need. Reports are kept per key and pushed to the single
 * reportListener.
 */
package app.keyless

import android.content.Context
import com.google.android.gms.dck.DigitalKeyFramework
import com.google.android.gms.dck.DigitalKeyFrameworkClient
import com.google.android.gms.dck.DigitalKeyRkeCallback
import evreza.rke.PgnRkeFunctionStatus
import evreza.rke.VehicleReport
import syrivan.ActionListener
import syrivan.ActionPerformer
import syrivan.EvreZaData2
import syrivan.FunctionStatus2
import belrerex.GmsTaskExecutor
import errors3.EnduringActionException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import rke.RkeAction
import dorrodor.DorroDorLogs
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GmsRemoteKeylessEntryActionPerformer(
    private val context: Context,
    private val taskExecutor: GmsTaskExecutor = GmsTaskExecutor()
) : ActionPerformer, DigitalKeyRkeCallback {

    private val logger = DorroDorLogs.logger
    /**
     * There is at most one pending continuation per (functionId, actionId). Whichever path resumes
     * an entry also removes it from the map.
     */
    private val runningActions = ConcurrentHashMap<RkeAction, CancellableContinuation<Int>>()
    /**
     * Holds the first status set stored for each key, because later publishes for the same key do
     * not replace it. activate therefore clears the stored set in place.
     */
    val vehicleReports = ConcurrentHashMap<EvreZaData2, MutableSet<FunctionStatus2>>()
    private var activeEvreZa: EvreZaData2? = null
    var reportListener: ActionListener? = null
        private set
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later vehicle report
     * requests.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        private const val RETRY_DELAY_MS = 500L
    }

    private fun fetchClient(): DigitalKeyFrameworkClient = DigitalKeyFramework.getClient(context)

    private suspend fun runAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int,
        maxExecutionTimeMillis: Long
    ): Int {
        return suspendCancellableCoroutine { continuation ->
            val actionKey = RkeAction(functionId, actionId)
            // A second request for a pair that is still pending fails the caller with
            // FunctionNotFoundException and leaves the pending entry untouched.
            if (runningActions.containsKey(actionKey)) {
                logger.debug("Action {} for function {} already in progress. Ignoring call.", actionId, functionId)
                throw EnduringActionException.FunctionNotFoundException

            }
            // The continuation stays here until onRkeEvent resumes it with the action's status,
            // stopEnduringAction resumes it with 2, or sending the request fails. The map is keyed
            // by (functionId, actionId).
            runningActions[actionKey] = continuation
            // The two-argument remove deletes the entry only if it still holds this continuation,
            // so a cancelled call cannot drop a newer request under the same pair.
            continuation.invokeOnCancellation { runningActions.remove(actionKey, continuation) }
            try {
                val task = fetchClient().requestRkeAction(
                    evreZaId,
                    functionId,
                    actionId,
                    maxExecutionTimeMillis
                )
                logger.info("Action sent for digital key id: {},\nFunction id: {},\nAction id: {},\nMaxExecution time: {}", evreZaId, functionId, actionId, maxExecutionTimeMillis)
                taskExecutor.executeAsync(task)
            } catch (e: Exception) {
                logger.info("Error executing action for digital key id: {},\nFunction id: {},\nAction id: {},\nMaxExecution time: {}",evreZaId, functionId, actionId, maxExecutionTimeMillis, e)
                // Removing the entry before resuming keeps a failed send from blocking later
                // requests for the same pair.
                runningActions.remove(actionKey)
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * Requests statuses for activeEvreZa with an empty function id array and a 20_000 ms limit. A
     * failure waits RETRY_DELAY_MS and recurses with retry + 1. Calls with retry 0 through 3
     * retry, and the call with retry 4 gives up, so there are at most five attempts and about 2 s
     * of delay in total. With no active key it only logs.
     */
    private suspend fun requestVehicleReportInternal(retry: Int = 0) {
        activeEvreZa?.let {
            try {
                val task = fetchClient().requestRkeStatus(
                    it.evreZaId,
                    intArrayOf(),
                    20_000L
                )
                taskExecutor.executeAsync(task)
                logger.debug("RKE statuses successfully requested")
            } catch (e: Exception) {
                logger.error("Requesting RKE function statuses failed with error", e)
                if (retry > 3) {
                    logger.debug("Reached maximum number of retries of 3 while fetching the vehicle report")
                    return
                } else {
                    logger.error("Retrying to fetch the vehicle report. Retry: $retry from 3", e)
                    delay(RETRY_DELAY_MS)
                    requestVehicleReportInternal(retry + 1)
                }
            }
        } ?: run {
            logger.debug("RkeManager cannot send vehicle report, because either of these variables are not set:\nisSessionActive: false\nactiveEvreZa: null")
        }
    }

    private fun publishVehicleReport(
        evreZa: EvreZaData2,
        vehicleReport: MutableSet<FunctionStatus2>
    ) {
        // The stored set is only added when the key is absent.
        if (!vehicleReports.containsKey(evreZa)) {
            vehicleReports[evreZa] = vehicleReport
        }
        // The listener always receives the passed set, even when a different set is already stored
        // for this key. Statuses sharing a function id collapse to the last one in
        // functionStatuses, while supportedFunctions keeps every id.
        reportListener?.onErrorReceived(
            VehicleReport(
                readerId = evreZa.vehicleId,
                supportedFunctions = vehicleReport.map { it.functionId.toLong() },
                functionStatuses = vehicleReport.associate { status ->
                    status.functionId.toLong() to PgnRkeFunctionStatus(
                        rawStatus = status.status.toLong(),
                        proprietaryData = status.proprietaryData.map { it.toLong() }
                    )
                }
            )
        )
    }

    override fun getActions(): Map<EvreZaData2, Set<FunctionStatus2>> {
        // Returns the live map rather than a copy, so callers see later additions and clears.
        return vehicleReports
    }

    override fun addListener(listener: ActionListener) {
        this.reportListener = listener
    }

    override fun activate(evreZaData: EvreZaData2) {
        logger.info("Clearing vehicle report for digital key: {}", evreZaData)
        // Clearing the stored set in place and publishing it sends the listener an empty report
        // for this key. Keys that were never published are only logged.
        vehicleReports[evreZaData]?.let {
            it.clear()
            publishVehicleReport(evreZaData, it)
        } ?: logger.info("No vehicle reports found for digital key: {}", evreZaData)
    }

    @Synchronized
    override fun subscribe(evreZaData: EvreZaData2) {
        logger.info("prepareActionPerformer: Preparing action performer for evreZaId: {}", evreZaData)
         // activeEvreZa is set only after registration is handed to the executor. If fetching
         // the client or registering throws, the previous key stays active.
         taskExecutor.executeAsync(
            fetchClient().registerRkeCallback(
                listOf(evreZaData.evreZaId),
                this
            )
        )
        activeEvreZa = evreZaData
    }

    override fun unregisterAll() {
        try {
            logger.debug("Unregistering action performer")
            // Running actions are stopped first, while activeEvreZa is still set, because
            // stopEnduringAction needs it. Any exception from a step ends the remaining steps.
            runningActions.forEach { id, _ ->
                logger.info("Trying to stop the running RKE action: {}", id)
                // setFunctionStatus removes entries during this loop, and ConcurrentHashMap
                // iteration tolerates that without ConcurrentModificationException.
                setFunctionStatus(id.functionId, id.actionId)
            }
            runningActions.clear()
            vehicleReports.clear()
            taskExecutor.executeAsync(fetchClient().unregisterRkeCallback(this))
            activeEvreZa?.let {
                // After all stored reports are cleared, the listener gets an empty report for the
                // last active key.
                publishVehicleReport(it, mutableSetOf())
            }
            logger.info("Unregistering action performer for digital key id: {}", activeEvreZa)
        } catch (e: Exception) {
            logger.error("Error unregistering action performer for digital key id: {}", activeEvreZa, e)
        }
    }

    override suspend fun startFunction(evreZaId: String, functionId: Int, actionId: Int): Int {
        logger.info("Performing action Digital Key: {} Function: {}, Action: {}", evreZaId, functionId, actionId)
        // 5_000 ms is the maximum execution time given to the framework for a single action, while
        // sendFunction gives 20_000 ms for enduring ones.
        return runAction(evreZaId, functionId, actionId, 5_000L)
    }

    override fun requestVehicleReport() {
        scope.launch {
            requestVehicleReportInternal()
        }
    }

    override fun onRkeEvent(evreZaId: String?, functionId: Int, actionId: Int, status: Int) {
        // Events for pairs with no pending call are ignored. evreZaId plays no part in the match,
        // so the status reaches whichever call waits on that pair.
        runningActions.remove(RkeAction(functionId, actionId))?.resume(status)
    }

    /**
     * Throws ActionNotAllowedException without activeEvreZa, and EnduringActionNotFoundException
     * for a pair with no pending call. Otherwise the waiting call resumes with 2 whether or not
     * the stop request could be sent.
     */
    override fun setFunctionStatus(functionId: Int, actionId: Int) {
        logger.info("Stopping enduring action for evreZaId: {}, functionId: {}, actionId: {}", activeEvreZa, functionId, actionId)
        val actionKey = RkeAction(functionId, actionId)
        activeEvreZa?.evreZaId?.let { evreZaId ->
            if (runningActions.containsKey(actionKey)) {
                val continuation = runningActions.remove(actionKey)
                try {
                    taskExecutor.executeAsync(fetchClient().stopRkeAction(evreZaId, functionId, actionId))
                    logger.info("stopEnduringAction: Successfully executed \nDigital Key ID: {}\nFunction Id: {}\nActionId: {},", evreZaId, functionId, actionId)
                } catch (e: Exception) {
                    logger.info("stopEnduringAction: Error received for \nDigital Key ID: {}\nFunction Id: {}\nActionId: {},\nerror: {}", evreZaId, functionId, actionId, e.message)
                }
                // The ?. covers onRkeEvent removing the entry between the containsKey check and
                // the removal above.
                continuation?.resume(2)
                // Without this return the method would fall through to the
                // ActionNotAllowedException below.
                return
            } else {
                throw EnduringActionException.EnduringActionNotFoundException(functionId, actionId)
            }
        }
        throw EnduringActionException.ActionNotAllowedException
    }

    override suspend fun sendFunction(evreZaId: String, functionId: Int, actionId: Int): Int {
        logger.info("Performing enduring action for Digital Key: {} Function: {}, Action: {}", evreZaId, functionId, actionId)
        return runAction(evreZaId, functionId, actionId, 20_000L)
    }
}
