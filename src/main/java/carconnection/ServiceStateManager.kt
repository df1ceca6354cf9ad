package carconnection

import android.content.Context
import app.carconnection3.VehicleInfo
import app.common.Logger2
import java.util.TreeSet
import timber.log.Timber

/**
 * A class to handle [CarConnectionService] state.
 */
class ServiceStateManager(carConnectionServiceController: CarConnectionServiceController) {

    var serviceController: CarConnectionServiceController = carConnectionServiceController

    var logger: Logger2? = null

    /**
     * Holds the id and requested service state of a client.
     * @param id The unique identifier of the client.
     * @param serviceState The service state requested by the client.
     * @param vehicleInfo The vehicle info of the client, if any.
     */
    private data class ClientEntry(
        val id: String,
        val serviceState: ConnectionState,
        val vehicleInfo: VehicleInfo?
    ) : Comparable<ClientEntry> {
        override fun toString(): String {
            return "($id -> $serviceState)"
        }

        /**
         * Orders by state ordinal, then by id. The id tie-break keeps distinct clients with equal
         * states. vehicleInfo is not compared, so an entry differing only in vehicleInfo counts as
         * a duplicate.
         */
        override fun compareTo(other: ClientEntry): Int {
            val result = serviceState.ordinal.compareTo(other.serviceState.ordinal)

            return if (result == 0) {
                id.compareTo(other.id)
            } else {
                result
            }
        }
    }

    /**
     * Volatile because refreshService reads it without holding the lock that guards its writes.
     */
    @Volatile
    var state: ConnectionState = ConnectionState.DEACTIVATED
        private set

    private val clients: TreeSet<ClientEntry> = sortedSetOf()

    private fun updateServiceState(context: Context) {
        val oldState = state

        // The highest-ordinal request wins. For example, BT_CONNECTED plus A4A_SDK_CONNECTED gives
        // A4A_SDK_CONNECTED. With no clients the state is DEACTIVATED.
        var newState = clients.lastOrNull()?.serviceState ?: ConnectionState.DEACTIVATED

        // For MGU connections, we need to check if we are actually connected further (i.e. to Bluetooth).
        // TODO: Do not hardcode the check for the connection type
        if (newState == ConnectionState.MGU_SDK_CONNECTED &&
            clients.any { it.serviceState == ConnectionState.BT_CONNECTED }
        ) {
            newState = ConnectionState.FULLY_CONNECTED_TO_MGU
        }

        // The controller is called only on a real change, so adding a client with an equal state
        // does not restart the service.
        if (oldState != newState) {
            state = newState
            logState("Changing service state to $newState")

            if (newState == ConnectionState.DEACTIVATED) {
                serviceController.stopService(context)
            } else {
                serviceController.startService(context, newState)
            }
        }
    }

    private fun logState(message: String) {
        if (logger != null) {
            logger?.debug(message)
        } else {
            Timber.d(message)
        }
    }

    /**
     * Adds a new client to this manager if it is not already present.
     * @param id The unique identifier used to identify the client
     * @return true if the client has been added; false otherwise.
     */
    @Synchronized
    fun addClient(context: Context, id: String, serviceState: ConnectionState, reason: String? = null, vehicleInfo: VehicleInfo? = null): Boolean {
        if (null != reason) {
            logState("Adding client $id for $serviceState to $clients: $reason")
        } else {
            logState("Adding client $id for $serviceState to $clients")
        }
        val entry = ClientEntry(id, serviceState, vehicleInfo)
        // False if the same id and state are already present. The same id with a different state
        // is stored as a second entry.
        val added = clients.add(entry)

        if (added) {
            updateServiceState(context)
        }

        return added
    }

    @Synchronized
    fun getVehicleInfo(): VehicleInfo? {
        var info: VehicleInfo? = null

        // Takes the first vehicle info in sort order, that is, from the lowest-state client that
        // has one. Null if no client has one.
        for (client in clients) {
            info = client.vehicleInfo ?: continue

            break
        }

        return info
    }

    /**
     * Returns true if the client with the matching id exists in this manager; false otherwise.
     * @param id The client id to check against.
     */
    @Synchronized
    fun hasClient(id: String): Boolean {
        return clients.any { client -> client.id == id }
    }

    // This can trigger the notification to be refreshed and potentially the service to be refreshed, too
    fun refreshService(context: Context) {
        // Read once so the check and the start see the same value.
        val currentState = state
        if (currentState != ConnectionState.DEACTIVATED) {
            serviceController.startService(context, currentState)
        }
    }

    /**
     * Removes the client with the specified id from this manager.
     * @param id The id of the client that is to be removed.
     * @param reason Message stating why the client must be removed.
     * @return true if the client has been removed; false if it did not exist.
     */
    @Synchronized
    fun removeClient(context: Context, id: String, reason: String?): Boolean {
        if (null != reason) {
            logState("Removing client $id from $clients: $reason")
        } else {
            logState("Removing client $id from $clients")
        }
        // Removes every entry with this id, whatever its state.
        val removed = clients.removeAll { client -> client.id == id }

        if (removed) {
            updateServiceState(context)
        }

        return removed
    }
}
