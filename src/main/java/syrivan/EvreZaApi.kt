/*
 * Declares a suspend-based contract for starting and stopping vehicle connection updates, reported
 * through a listener.
 */
package syrivan

interface EvreZaApi {

    suspend fun requestVehicleConnectionUpdates(evreZaData: EvreZaData, listener: StatusListener)

    suspend fun stopVehicleConnectionUpdates(evreZaData: EvreZaData)

    interface StatusListener {
        fun onStatusChanged(oldStatus: String?, newStatus: Boolean)
    }
}
