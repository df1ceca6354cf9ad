/*
 * Carries out key operations for the manager: BaseRemoteKeylessEntryManager calls activate on
 * register, subscribe on start and unregisterAll on stop, and passes sendFunction, startFunction,
 * status updates and report requests here with the key's evreZaId.
 */
package syrivan

import errors3.EnduringActionException

interface ActionPerformer {
    fun getActions(): Map<EvreZaData, Set<FunctionStatus>>
    fun addListener(listener: ActionListener)
    fun activate(evreZaData: EvreZaData)
    fun subscribe(evreZaData: EvreZaData)
    fun unregisterAll()
    @Throws(EnduringActionException.ActionFailedException::class)
    suspend fun startFunction(evreZaId: String, functionId: Int, parameter: Int): Int
    fun requestVehicleReport()
    fun setFunctionStatus(functionId: Int, status: Int)
    @Throws(EnduringActionException.ActionFailedException::class)
    suspend fun sendFunction(evreZaId: String, functionId: Int, parameter: Int): Int
}
