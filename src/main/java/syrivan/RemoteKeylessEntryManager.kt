/*
 * Declares the contract a keyless-entry manager offers: a current key, a session that start opens
 * and stop closes, and function and status calls made within that session. The feature, auto-start
 * and device-ready checks default to true, and onVehicleDisconnected defaults to doing nothing, so
 * implementations override them only when needed.
 */
package syrivan

import errors3.EnduringActionException
import errors3.RemoteKeylessEntryException

interface RemoteKeylessEntryManager {
    fun getFunctionStatuses(): Map<EvreZaData, Set<FunctionStatus>>
    fun isFeatureEnabled(): Boolean = true
    fun hasActiveSession(): Boolean
    fun isAutoStartEnabled(): Boolean = true
    fun registerEvreZa(evreZaData: EvreZaData)
    suspend fun start()
    fun isDeviceReady(): Boolean = true
    @Throws(RemoteKeylessEntryException::class)
    suspend fun setFunctionStatus(functionId: Int, status: Int)
    @Throws(
        RemoteKeylessEntryException::class,
        EnduringActionException.ActionFailedException::class,
        EnduringActionException.ActionNotAllowedException::class,
        EnduringActionException.ActionTimeoutException::class
    )
    suspend fun sendFunction(functionId: Int, parameter: Int): Int
    @Throws(
        RemoteKeylessEntryException::class,
        EnduringActionException.ActionFailedException::class,
        EnduringActionException.ActionNotAllowedException::class,
        EnduringActionException.ActionTimeoutException::class
    )
    suspend fun startFunction(functionId: Int, parameter: Int): Int
    /**
     * Read-only here; an implementation decides how it is set, for example through setVehicleId.
     */
    val evreZaData: EvreZaData?
    suspend fun stop()
    suspend fun requestVehicleReport()
    fun setVehicleId(vehicleId: String?)
    fun isSessionStarted(): Boolean
    suspend fun isPassiveEntryAvailable(): Boolean
    fun onDetachedFromActivity()
    /**
     * Told when the vehicle of the given key is no longer connected, before the session stops.
     */
    fun onVehicleDisconnected(evreZaData: EvreZaData) {}
}
