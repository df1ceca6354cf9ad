/*
 * Connects a Flutter host API for remote keyless entry to a native keyless entry manager, a
 * vehicle connection status API and a passthrough data client. Requests arrive through the host
 * API, which is registered at construction. Most run on a coroutine scope and answer either
 * through the registered ActionListener, with messages built by RkeMessageFactory, or through a
 * given callback. Starting a session sets a flag, connects the passthrough client and subscribes
 * to connection updates. While the flag holds, each update starts or stops the manager. Session
 * and action failures are mapped to PgnRkeErrorType codes and sent as responses.
 */
package dalrivo

import app.keyless.RkeMessageFactory
import evreza.rke.NativeRemoteKeylessHostApi
import evreza.rke.PgnRkeError
import evreza.rke.PgnRkeErrorType
import evreza.rke.PgnRkeExecuteActionMessage
import evreza.rke.PgnRkeFunctionStatus
import evreza.rke.PgnRkePassiveEntryAvailabilityResponse
import evreza.rke.PgnRkeStopActionMessage
import evreza.rke.PgnRkeSupportInfo
import evreza.rke.PgnRkeVehicleConnectionState
import evreza.rke.VehicleReport
import evreza.rke.VehicleReports
import syrivan.ActionListener
import syrivan.DataCallback
import syrivan.EvreZaApi
import syrivan.EvreZaData2
import syrivan.FunctionStatus2
import syrivan.KeyOperations
import syrivan.ListenerAwareActionPerformer
import syrivan.RemoteKeylessEntryManager
import errors3.EnduringActionException
import io.flutter.plugin.common.BinaryMessenger
import kotlin.coroutines.CoroutineContext
import dorrodor.DorroDorLogs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The scope default is built from coroutineContext, which defaults to Dispatchers.Default, so
 * every launched request runs on that context unless another scope is passed in.
 */
class KeylessEntrySessionListener(
    messenger: BinaryMessenger,
    coroutineContext: CoroutineContext = Dispatchers.Default,
    private val scope: CoroutineScope = CoroutineScope(coroutineContext),
    val rkeManager: RemoteKeylessEntryManager,
    private val vehicleConnectionStatus: EvreZaApi,
    private val passthroughDataClient: KeyOperations) : ListenerAwareActionPerformer, DataCallback {

    /**
     * Stays null until registerListener is called; every result sent before then goes through a
     * null-safe call and is dropped.
     */
    var listener: ActionListener? = null
        private set
    /**
     * Is true from a successful start request until a stop or a failed start; while it is false,
     * connection updates leave the manager untouched.
     */
    private var sessionStarted = false

    private val logger = DorroDorLogs.getLogger()

    init {
        // Runs at construction, after the logger is set up, so host calls can reach this object as
        // soon as it exists.
        NativeRemoteKeylessHostApi.setUp(messenger, this)
    }

    private fun handleConnectionChange(evreZa : EvreZaData2, isConnected: Boolean) {
        logger.debug("Connection Change received for {}, state: {}", evreZa, isConnected)
        // The manager is started or stopped in a coroutine, so the connection state sent to the
        // listener below can arrive before that work has finished.
        scope.launch {
            try {
                tryToStartSessionIfPossible(isConnected, evreZa)
            } catch (e: Exception) {
                logger.error("Error while processing connection change", e)
            }
        }
        listener?.onActionResult(PgnRkeVehicleConnectionState(evreZa.vehicleId, isConnected))
    }

    private suspend fun startVehicleConnectionUpdates(evreZa : EvreZaData2) {
        // The callback uses the key data captured here, not its own evreZaId argument, so every
        // status it receives is applied to the key the session was started with.
        vehicleConnectionStatus.requestVehicleConnectionUpdates(evreZa, object: EvreZaApi.StatusListener {
            override fun onStatusChanged(evreZaId: String?, isConnected: Boolean) {
                handleConnectionChange(evreZa, isConnected)
            }
        })
    }

    private suspend fun stopSessionInternal() {
        val evreZa = rkeManager.evreZaData
        if (evreZa == null) {
            logger.debug("BmwRemoteKeylessEntryListener: Cannot stop vehicle connection updates, no active digital key set")
            // toErrorCode maps this to NO_ACTIVE_SESSION.
            throw EnduringActionException.ActionNotAllowedException
        }
        // The session ends before the updates stop: their final "disconnected" status must not
        // stop the manager a second time, racing with the stop below.
        sessionStarted = false
        logger.debug("Stopping vehicle connection updates")
        vehicleConnectionStatus.stopVehicleConnectionUpdates(evreZa)
        rkeManager.stop()
        passthroughDataClient.close()
        // The listener is taken off the passthrough client right after disconnecting.
        passthroughDataClient.unsubscribe(this)
    }

    /**
     * ActionUnknownException and any other EnduringActionException subtype not listed fall to
     * UNKNOWN_RKE_ERROR, and all other exceptions become CAR_KEY_API_ERROR. For example, a start
     * request with no active key throws ActionTimeoutException and answers NO_ACTIVE_VEHICLE.
     */
    private fun toErrorCode(e: Exception): PgnRkeErrorType {
        if (e is EnduringActionException) {
            return when (e) {
                is EnduringActionException.ActionNotAllowedException -> PgnRkeErrorType.NO_ACTIVE_SESSION
                is EnduringActionException.FunctionNotFoundException -> PgnRkeErrorType.ACTION_ALREADY_IN_PROGRESS
                is EnduringActionException.ActionTimeoutException -> PgnRkeErrorType.NO_ACTIVE_VEHICLE
                else -> PgnRkeErrorType.UNKNOWN_RKE_ERROR
            }
        } else {
            return PgnRkeErrorType.CAR_KEY_API_ERROR
        }
    }

    /**
     * Bytes widen with their sign, so a proprietary byte 0xFF becomes -1L, not 255L.
     */
    private fun toKeyInfo(functionStatus: FunctionStatus2): PgnRkeFunctionStatus {
        return PgnRkeFunctionStatus(
            functionStatus.status.toLong(),
            functionStatus.proprietaryData.map(Byte::toLong))
    }

    private suspend fun tryToStartSessionIfPossible(
        isConnected: Boolean,
        evreZa: EvreZaData2

    ) {
        // Updates that arrive before a session starts, or after stopSessionInternal clears the
        // flag, are ignored.
        if (!sessionStarted) return
        // If the vehicle is no longer connected, stop the session
        if (!isConnected) {
            rkeManager.onVehicleDisconnected(evreZa)
            rkeManager.stop()
        } else {
            // On connect, the manager receives the key's vehicle id before start, and then a
            // vehicle report is requested.
            rkeManager.setVehicleId(evreZa.vehicleId)
            rkeManager.start()
            rkeManager.requestVehicleReport()
        }
    }

    private suspend fun forceStopSession(e: Exception) {
        try {
            // Stop the session if the problem was unknown or the manager
            // does not report an active session
            if (e is EnduringActionException.ActionUnknownException || !rkeManager.hasActiveSession()) {
                rkeManager.stop()
                passthroughDataClient.close()
            }
        } catch (e: Exception) {
            logger.debug("BmwRemoteKeylessEntryListener: Stopping session failed, ${e.message}")
        }
    }

    override fun onDataReceived(
        evreZaId: String,
        data: ByteArray
    ) {
        // With no active key, activeKey is null and the comparison is false, so the data is logged
        // and dropped.
        val activeKey = rkeManager.evreZaData

        if (activeKey?.evreZaId == evreZaId) {
            listener?.onDataReceivedUpdate(
                data
            )
        }
        else {
            logger.info("BmwRemoteKeylessEntryListener: Received passthrough data for a different digital key. " +
                    "\nActive digital key: {}, message received for {}",
                rkeManager.evreZaData?.evreZaId,
                evreZaId
            )
        }
    }

    override fun registerListener(listener: ActionListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener
    }

    override fun hasActiveSession(): Boolean {
        return rkeManager.hasActiveSession()
    }

    /**
     * The vehicle id is cleared only after the internal stop succeeds; on failure it stays set.
     * Passive entry is reported as false in both cases.
     */
    override fun stopSession(executionId: Long) {
        logger.info("stopSession called with the executionId: {}", executionId)
        scope.launch {
            val response = try {
                stopSessionInternal()
                rkeManager.setVehicleId(null)
                RkeMessageFactory.createResponse(executionId, PgnRkeErrorType.NO_ERROR)
            } catch (e: Exception) {
                logger.error("BmwRemoteKeylessEntryListener: Error stopping the session:", e)
                RkeMessageFactory.createResponse(
                    executionId,
                    toErrorCode(e),
                    e.toString(),
                    e.message)
            }
            listener?.onPassiveEntryChanged(false)
            listener?.onSessionOpened(response)
        }
    }

    /**
     * The lock covers only the active-session check and the launch. The coroutine's work runs
     * after the method returns and outside the lock.
     */
    @Synchronized
    override fun startSession(executionId: Long) {
        logger.info("BmwRemoteKeylessEntryListener: startSession called with the executionId: {}", executionId)

        if (rkeManager.hasActiveSession()) {
            // An active session answers SESSION_ALREADY_EXISTS and reports the current flag,
            // without touching the manager.
            val response = RkeMessageFactory.createResponse(executionId, PgnRkeErrorType.SESSION_ALREADY_EXISTS)
            listener?.onPassiveEntryChanged(sessionStarted)
            listener?.onActionStarted(response)
            return
        }


        scope.launch {
            val response = try {
                val evreZa = rkeManager.evreZaData
                if (evreZa == null) {
                    throw EnduringActionException.ActionTimeoutException
                }
                // Mark the session as started and begin receiving passthrough data
                // and connection updates for the active digital key
                sessionStarted = true
                passthroughDataClient.connect(evreZa.evreZaId, this@KeylessEntrySessionListener)
                startVehicleConnectionUpdates(evreZa)
                RkeMessageFactory.createResponse(executionId, PgnRkeErrorType.NO_ERROR)
            } catch (e: Exception) {
                logger.error("BmwRemoteKeylessEntryListener: Can't start session for execution id {} " +
                        "and digital key id: {} because of the error: {}",
                    executionId,
                    rkeManager.evreZaData?.evreZaId,
                    e.message
                )

                // Cleanup runs before the flag is cleared. A missing key, for example, ends here
                // with NO_ACTIVE_VEHICLE and the flag false.
                forceStopSession(e)
                sessionStarted = false
                RkeMessageFactory.createResponse(executionId,
                    toErrorCode(e),
                    e.toString(),
                    e.localizedMessage
                )
            }
            listener?.onActionStarted(response)
            // Reports the final flag: true after a successful start, false after a failure.
            listener?.onPassiveEntryChanged(sessionStarted)
        }

    }

    override fun fetchAllVehicleReports(): VehicleReports {
        // Blocks the calling thread until the report request finishes. A failure is only logged,
        // and whatever statuses the manager already holds are still returned.
        runBlocking {
            try {
                rkeManager.requestVehicleReport()
            } catch (e: Exception) {
                logger.info("fetchAllVehicleReports: Exception getting vehicle reports {}", e.message);
            }
        }
        // Each pair of key data and statuses becomes one report. If two statuses share function id
        // 3, the id list holds 3 twice, while the map keeps only the later status.
        val vehicleReports = rkeManager.getFunctionStatuses().map { (evreZaData, statuses) ->
            VehicleReport(
                evreZaData.vehicleId,
                statuses.map(FunctionStatus2::functionId).map(Int::toLong),
                statuses.associate {
                    it.functionId.toLong() to toKeyInfo(it)
                }
            )
        }
        return VehicleReports(vehicleReports)
    }

    override fun isPassiveEntryAvailable(): PgnRkePassiveEntryAvailabilityResponse {
        // Blocks the caller. A successful result always carries NO_ERROR with empty strings, and
        // an exception from the manager reaches the caller, since runBlocking rethrows it.
        return runBlocking {
            val available = rkeManager.isPassiveEntryAvailable()
            PgnRkePassiveEntryAvailabilityResponse(available, PgnRkeError(
                PgnRkeErrorType.NO_ERROR, "", ""
            ))
        }
    }

    override fun enableRkeOemSubscription() {
        // Besides this log line the call has no effect; the same holds for the disable call below.
        logger.debug("BmwRemoteKeylessEntryListener: Ignore setting enableRKEOEMSubscription on Android")
    }

    override fun disableRkeOemSubscription() {
        logger.debug("BmwRemoteKeylessEntryListener: Ignore setting disableRKEOEMSubscription on Android")
    }

    override fun executeAction(rkeExecuteActionMessage: PgnRkeExecuteActionMessage) {
        scope.launch {
            val status = try {
                // Enduring actions go through sendFunction and all others through startFunction.
                // Either result is returned as the fingerprint, which is 0L on failure.
                val fingerPrint = if (rkeExecuteActionMessage.isEnduring) {
                    rkeManager.sendFunction(
                        rkeExecuteActionMessage.functionId.toInt(),
                        rkeExecuteActionMessage.actionId.toInt())
                } else {
                    rkeManager.startFunction(
                        rkeExecuteActionMessage.functionId.toInt(),
                        rkeExecuteActionMessage.actionId.toInt())
                }
                RkeMessageFactory.createExecutionStatus(
                    rkeExecuteActionMessage.executionId,
                    fingerPrint.toLong(),
                    PgnRkeErrorType.NO_ERROR)
            } catch (e: Exception) {
                RkeMessageFactory.createExecutionStatus(
                    rkeExecuteActionMessage.executionId,
                    0L,
                    toErrorCode(e),
                    e.toString(),
                    e.message ?: "No message given")
            }

            listener?.onVehicleStatus(status)
        }
    }

    override fun setActiveVehicle(
        readerId: String,
        callback: (Result<Unit>) -> Unit
    ) {
        logger.info("BmwRemoteKeylessEntryListener: Setting active vehicle to: {}", readerId)
        // The callback runs on the scope only after setVehicleId has returned.
        scope.launch {
            rkeManager.setVehicleId(readerId)
            logger.debug("BmwRemoteKeylessEntryListener: Setting active vehicle successfully")
            callback(Result.success(Unit))
        }
    }

    override fun stopEnduringAction(stopActionRequest: PgnRkeStopActionMessage) {
        scope.launch {
            val response = try {
                rkeManager.setFunctionStatus(
                    stopActionRequest.functionId.toInt(),
                    stopActionRequest.actionId.toInt())
                RkeMessageFactory.createResponse(stopActionRequest.executionId, PgnRkeErrorType.NO_ERROR)
            } catch(e: Exception) {
                logger.info("Error stopping enduring function: {}, action {}, Error {} ",
                    stopActionRequest.functionId, stopActionRequest.actionId, e.message)
                // An action that is not found answers NO_ERROR, the same as a successful stop;
                // every other failure goes through toErrorCode.
                val errorCode = if (e is EnduringActionException.EnduringActionNotFoundException) {
                    PgnRkeErrorType.NO_ERROR
                } else {
                    toErrorCode(e)
                }
                RkeMessageFactory.createResponse(stopActionRequest.executionId, errorCode)
            }

            listener?.onSessionClosed(response)
        }
    }

    override fun checkRkeSupport(
        callback: (Result<PgnRkeSupportInfo>) -> Unit
    ) {
        scope.launch {
            // The four manager flags are read in turn, and the callback always receives a success
            // result.
            val response = PgnRkeSupportInfo(
                rkeManager.isSessionStarted(),
                rkeManager.isFeatureEnabled(),
                rkeManager.isDeviceReady(),
                rkeManager.isAutoStartEnabled()
            )

            callback(Result.success(response))
        }
    }

    override fun sendPassthroughData(rawData: ByteArray) {
        logger.debug(
            "BmwRemoteKeylessEntryListener: Trying to send passthrough data {} for digital key {}",
            rawData,
            rkeManager.evreZaData)

        // The key id is read once, before the launch, so the send uses that id even if the active
        // key changes meanwhile. The log inside reads the key again and may name a different one.
        rkeManager.evreZaData?.evreZaId?.let { readerID ->
                scope.launch {
                    passthroughDataClient.sendData(evreZaId = readerID, dataBytes = rawData)
                    logger.debug(
                        "BmwRemoteKeylessEntryListener: Message {} for digital key {} sent",
                        rawData,
                        rkeManager.evreZaData)
                }

        } ?: run {
                // With no active key, the data is not sent and only this debug line records the
                // call.
                logger.debug("BmwRemoteKeylessEntryListener: " +
                    "sendPassthroughData called with no active digital key ID, ignoring call")
        }

    }

}
