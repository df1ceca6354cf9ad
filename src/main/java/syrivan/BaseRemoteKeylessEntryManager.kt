/*
 * Implements the manager contract by keeping the current EvreZaData and a session flag, and
 * passing key operations on to actionPerformer. The expected order is setVehicleId, then start,
 * which subscribes the key. After that, sendFunction and startFunction work until stop unregisters
 * everything and clears both the flag and the key. Two jobs must not block or fail their caller:
 * stopping on detach, and requesting a vehicle report. Both run in a private supervisor scope
 * whose handler logs any exception that escapes.
 */
package syrivan

import errors3.EnduringActionException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import dorrodor.DorroDorLogs

/**
 * Base manager that keeps one EvreZaData and a session flag, and hands key operations to
 * actionPerformer. Subclasses supply createEvreZaData and isSessionStarted.
 */
abstract class BaseRemoteKeylessEntryManager(
    open val actionPerformer: ActionPerformer,
    coroutineScope: CoroutineDispatcher = Dispatchers.Default
) : RemoteKeylessEntryManager {
    /**
     * Changed by setVehicleId and cleared to null by stop; operations read it at call time rather
     * than keeping their own copy.
     */
    final override var evreZaData: EvreZaData? = null
        private set

    /**
     * Set true only in start and false only in stop; sendFunction, startFunction and
     * requestVehicleReport refuse or skip work while it is false.
     */
    private var sessionActive: Boolean = false

    /**
     * Installed in coroutineScope, so an exception escaping a coroutine launched there is logged
     * instead of reaching the caller.
     */
    private val exceptionHandler = ScopeExceptionHandler(this)

    // Built from the constructor's dispatcher parameter, which shadows this property here
    private val coroutineScope = CoroutineScope(SupervisorJob().plus(coroutineScope).plus(exceptionHandler))

    /**
     * Protected so that ScopeExceptionHandler and subclasses log through the same logger.
     */
    protected val logger = DorroDorLogs.getLogger()

    /**
     * Reports the flag kept by start and stop, which is separate from isSessionStarted,
     * implemented by subclasses.
     */
    override fun hasActiveSession(): Boolean {
        return sessionActive
    }

    override fun registerEvreZa(evreZaData: EvreZaData) {
        actionPerformer.activate(evreZaData)
    }

    /**
     * toMap copies the outer map, so later changes to the performer's map are not seen here; the
     * Set values themselves are shared.
     */
    override fun getFunctionStatuses(): Map<EvreZaData, Set<FunctionStatus>> {
        return actionPerformer.getActions().toMap()
    }

    /**
     * Passed straight on, with none of the key or session checks that sendFunction makes.
     */
    override suspend fun setFunctionStatus(functionId: Int, status: Int) {
        actionPerformer.setFunctionStatus(functionId, status)
    }

    @Throws(
        EnduringActionException.ActionFailedException::class,
        EnduringActionException.ActionNotAllowedException::class,
        EnduringActionException.ActionTimeoutException::class
    )
    /**
     * Checks run in this order: no key gives ActionNotAllowedException, an empty evreZaId gives
     * ActionTimeoutException, and no session gives ActionNotAllowedException. Only after all three
     * pass is the performer called and its result returned.
     */
    override suspend fun sendFunction(functionId: Int, parameter: Int): Int {
        val evreZaId = this.evreZaData?.evreZaId ?: throw EnduringActionException.ActionNotAllowedException

        checkPreconditions(evreZaId, functionId, parameter)

        return actionPerformer.sendFunction(evreZaId, functionId, parameter)
    }

    @Throws(
        EnduringActionException.ActionFailedException::class,
        EnduringActionException.ActionNotAllowedException::class,
        EnduringActionException.ActionTimeoutException::class
    )
    /**
     * Runs the same checks as sendFunction and differs only in calling the performer's
     * startFunction.
     */
    override suspend fun startFunction(functionId: Int, parameter: Int): Int {
        val evreZaId = this.evreZaData?.evreZaId ?: throw EnduringActionException.ActionNotAllowedException

        checkPreconditions(evreZaId, functionId, parameter)

        return actionPerformer.startFunction(evreZaId, functionId, parameter)
    }

    /**
     * This replaces evreZaData but leaves sessionActive alone. A null vehicleId is passed on
     * as is, and the subclass decides what it means.
     */
    override fun setVehicleId(vehicleId: String?) {
        logger.info("Setting vehicleId to: {}", vehicleId)
        // createEvreZaData may return null, in which case a later start throws
        // ActionTimeoutException.
        evreZaData = createEvreZaData(vehicleId)
        logger.info("Vehicle ID set to {}", evreZaData)
    }

    /**
     * Returns at once while stop runs in the background scope; if no session is active, stop's
     * ActionNotAllowedException is caught and logged below.
     */
    override fun onDetachedFromActivity() {
        logger.debug("onDetachedFromActivity called")
        coroutineScope.launch {
            try {
                stop()
            } catch (error: Exception) {
                logger.error("onDetachedFromActivity: Exception received when calling stop", error)
            }
        }
    }

    override suspend fun isPassiveEntryAvailable(): Boolean {
        logger.info("Will try to get 'isPassiveEntryAvailable' for: {}", evreZaData)
        // The local copy lets the null check smart-cast, since the property is a mutable var.
        val evreZaData = evreZaData
        if (evreZaData == null) {
            logger.error("No EvreZaData set, cannot get if passiveEntry is available")
            return false
        }

        // A missing key and a failed read both answer false, so callers get false rather than an
        // exception.
        return try {
            val result = evreZaData.isPassiveEntryAvailable
            logger.info("Successfully got 'isPassiveEntryAvailable': {}", result)
            result
        } catch (e: Throwable) {
            logger.error("Failed to get 'isPassiveEntryAvailable'", e)
            false
        }
    }

    override suspend fun start() {
        logger.debug("Starting RKE manager")
        // An active session is checked first, so it gives ActionUnknownException even when no key
        // is set.
        if(sessionActive){
            logger.info("Session already exist for digital key id: {}", evreZaData);
            throw EnduringActionException.ActionUnknownException
        }
        if (evreZaData == null) {
            logger.debug("No Digital key set. Aborting")
            throw EnduringActionException.ActionTimeoutException
        }
        logger.info("Subscribing on digital key {}", evreZaData)
        // let works on a single read of the mutable property, which the null check above cannot
        // smart-cast. The flag is set before subscribe runs, so a throw from subscribe leaves it
        // true.
        evreZaData?.let {
            sessionActive = true
            actionPerformer.subscribe(it)
        }
    }

    override suspend fun stop() {
        logger.info("Trying to stop RKE manager for digital key: {}", evreZaData)
        // With no session this throws ActionNotAllowedException and leaves evreZaData as it is.
        if (!sessionActive) {
            logger.error("No active session, aborting")
            throw EnduringActionException.ActionNotAllowedException
        }

        logger.debug("Trying to unregister all action performer")
        // If unregisterAll throws, the flag and the key both stay set.
        actionPerformer.unregisterAll()

        sessionActive = false
        // Clearing the key means setVehicleId must run again before the next start, or start
        // throws ActionTimeoutException.
        evreZaData = null
    }

    override suspend fun requestVehicleReport() {
        // This returns once the request has run, and report errors are not passed to the caller.
        // The launch runs in coroutineScope, so the caller's Job is not its parent.
        coroutineScope.launch {
            logger.debug("requestVehicleReport: Requesting vehicle report")
            // evreZaId is non-null, so this is true only when no EvreZaData is set.
            if (evreZaData?.evreZaId == null) {
                logger.error("requestVehicleReport: No EvreZaData set, cannot get vehicle report")
                // This exception ends the launched coroutine and goes to ScopeExceptionHandler;
                // join still returns normally to the caller.
                throw EnduringActionException.ActionTimeoutException
            }
            // Without a session the request is skipped, with only a log entry.
            if (!sessionActive) {
                logger.error("requestVehicleReport: No active session, aborting")
            } else {
                // Exceptions from the performer are logged at debug level and dropped.
                try {
                    actionPerformer.requestVehicleReport()
                } catch (e: Exception) {
                    logger.debug("Failed to get vehicle report, retrying")
                }
            }
        }.join()
    }

    @Throws(
        EnduringActionException.ActionNotAllowedException::class,
        EnduringActionException.ActionTimeoutException::class
    )
    /**
     * The id check comes first, so an empty id gives ActionTimeoutException even when no session
     * is active. Callers pass a non-null evreZaId, so only the empty case reaches the first throw.
     */
    private fun checkPreconditions(evreZaId: String?, functionId: Int, parameter: Int) {
        if (evreZaId.isNullOrEmpty()) {
            logger.info("No reader ID set, cannot execute function {} with {}", functionId, parameter)
            throw EnduringActionException.ActionTimeoutException
        }

        if (!hasActiveSession()) {
            logger.error("No active session, aborting")
            throw EnduringActionException.ActionNotAllowedException
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so the scope uses it for exceptions no
     * coroutine catches. It logs the message and cause and does not rethrow.
     */
    class ScopeExceptionHandler(private val remoteKeylessEntryManager: BaseRemoteKeylessEntryManager):
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler
    {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            remoteKeylessEntryManager.logger.error(
                "BaseRemoteKeylessEntryManager:kotlin scope exception,localizedMessage: {},message: {}, cause: {}",
                exception.localizedMessage,
                exception.message,
                exception.cause
            )
        }
    }

    /**
     * Called by setVehicleId; a null result leaves the manager with no key, which blocks start and
     * the function calls.
     */
    abstract fun createEvreZaData(vehicleId: String?): EvreZaData?
}

/** The name under which the RKE managers extend this base. */
typealias AbstractRemoteKeylessEntryManager = BaseRemoteKeylessEntryManager
