package com.sysalio.connected.coex.client

import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice
import com.sysalio.connected.coex.discovery.hasKnownSdkClient
import com.sysalio.connected.coex.event.BluetoothCoexEvent
import com.sysalio.connected.coex.event.BluetoothCoexEventNotifier
import com.sysalio.connected.sdk.util.eventaggregator.EventAggregator
import com.sysalio.connected.sdk.util.eventaggregator.EventListener
import timber.log.Timber
import java.util.EnumSet

/**
 * Keeps the set of SDK clients announced through REGISTER_CLIENT and UNREGISTER_CLIENT events, and
 * picks which one a device should use.
 */
class ClientDiscovery(
    notifier: BluetoothCoexEventNotifier,
    private val eventAggregator: EventAggregator<BluetoothCoexEvent, EventListener<BluetoothCoexEvent>>
) {

    /**
     * An EnumSet holds each SdkClient at most once, so its size never exceeds the number of enum
     * constants. It also serves as the lock for client selection and listener notification.
     */
    private val availableClients: EnumSet<SdkClient> = EnumSet.noneOf(SdkClient::class.java)
    private val listeners: MutableSet<ClientDiscoveryListener> = HashSet()
    private val eventListener = RegisterClientListener()
    private val discoveryQuery: ClientDiscoveryQuery

    init {
        discoveryQuery = ClientDiscoveryQuery(notifier)
        Timber.v("ctor()")
    }

    /**
     * Duplicate registrations are ignored, so listeners hear about a client only once.
     */
    private fun addToAvailableClientList(client: SdkClient) {
        synchronized(availableClients) {
            if (!availableClients.contains(client)) {
                availableClients.add(client)
                Timber.d("added client $client and going to notify listeners about changed clients")
                notifyListeners()
            } else {
                Timber.v("client $client was already added -> do nothing")
            }
        }
    }

    private fun chooseClient(currentClient: SdkClient?, device: BluetoothVehicleDevice): SdkClient? {
        val newClient: SdkClient?
        val reqBluetoothProfile = device.bluetoothProfile

        // The size picks the strategy. An empty set always yields null.
        newClient = when (availableClients.size) {
            0 -> {
                Timber.d("No clients registered so far. Return null")
                null
            }
            1 -> chooseClientForSizeOne(currentClient, reqBluetoothProfile)
            2 -> chooseClientForSizeTwo(currentClient, reqBluetoothProfile)
            // By definition, we can only have two different SdkClients (currently legacy and MGU)
            // registered. So if we get a size higher than two something is wrong
            else -> {
                Timber.e("The availableClients set ($availableClients) with a size of (${availableClients.size}" +
                    " is too big")
                null
            }
        }
        return newClient
    }

    private fun chooseClientForSizeOne(currentClient: SdkClient?, reqBluetoothProfile: Int): SdkClient? {
        val newClient: SdkClient?
        newClient = if (availableClients.contains(currentClient) && currentClient.satisfiesRequirement(
                reqBluetoothProfile
            )
        ) {
            currentClient
        } else {
            // In case that currentClient was null or not part of the available clients
            availableClients.first().takeIf { it.satisfiesRequirement(reqBluetoothProfile) }
        }
        Timber.d("Chose new client ($newClient), old client was ($currentClient)")
        return newClient
    }

    /**
     * Both clients are registered here. With profile 2 both qualify, so every call switches: a
     * current LEGACY gives MGU, and a current MGU gives LEGACY. With profile 1 only MGU qualifies.
     * With no current client, LEGACY is preferred.
     */
    private fun chooseClientForSizeTwo(currentClient: SdkClient?, reqBluetoothProfile: Int): SdkClient? {

        val newClient: SdkClient?

        newClient = when (currentClient) {
            null -> {
                if (SdkClient.LEGACY.satisfiesRequirement(reqBluetoothProfile)) {
                    SdkClient.LEGACY
                } else {
                    null
                }.let {
                    it ?: SdkClient.MGU.takeIf { it.satisfiesRequirement(reqBluetoothProfile) }
                }
            }
            SdkClient.LEGACY -> {
                // Switch to MGU if it satisfies the requirement,
                // otherwise stay on LEGACY if it still does
                SdkClient.MGU.takeIf { it.satisfiesRequirement(reqBluetoothProfile) } ?:

                if (currentClient.satisfiesRequirement(reqBluetoothProfile)) {
                    currentClient
                } else {
                    null
                }
            }
            SdkClient.MGU -> {
                // Switch to LEGACY if it satisfies the requirement,
                // otherwise stay on MGU if it still does
                SdkClient.LEGACY.takeIf { it.satisfiesRequirement(reqBluetoothProfile) } ?: if (
                    currentClient.satisfiesRequirement(reqBluetoothProfile)
                ) {
                    currentClient
                } else {
                    null
                }
            }
        }

        Timber.d("Chose new client ($newClient), old client was ($currentClient)")
        if (newClient != null && !availableClients.contains(newClient)) {
            Timber.e(
                "This log should never be visible! Please report:" +
                    "currentClient($currentClient), newClient($newClient), " +
                    "availableClient($availableClients)"
            )
        }
        return newClient
    }

    /**
     * Lock order is availableClients, then listeners. Callbacks run while both locks are held, so
     * another thread calling getNextClient waits until every listener returns.
     */
    private fun notifyListeners() {
        Timber.v("notifyListeners()")
        synchronized(availableClients) {
            synchronized(listeners) {
                listeners.forEach { it.onClientsChanged() }
            }
        }
    }

    /**
     * Removed the provided client from the list of available clients
     */
    private fun removeFromAvailableClientList(client: SdkClient) {
        synchronized(availableClients) {
            if (availableClients.contains(client)) {
                availableClients.remove(client)
                Timber.v("removed client $client and  going to notify listeners about changed clients")
                notifyListeners()
            } else {
                Timber.w("client [$client] which should be removed was never registered")
            }
        }
    }

    /**
     * As the client is already known it is checked if this client is registered and matching the
     * requirements of the vehicle
     */
    private fun validateKnownClient(device: BluetoothVehicleDevice): SdkClient? {
        // A device whose client is null yields null. chooseClient is not tried as a fallback.
        return device.client?.let {
            if (availableClients.contains(it) &&
                it.satisfiesRequirement(device.bluetoothProfile)
            ) {
                it
            } else {
                if (availableClients.contains(it) && !it.satisfiesRequirement(device.bluetoothProfile)) {
                    Timber.d("The client($it) doesn't meet the device ($device) requirement")
                } else {
                    Timber.d(
                        "Device ($device) is known but we don't have a matching client available " +
                            "($availableClients) "
                    )
                }
                null
            }
        }
    }

    /**
     * Only logs. It frees nothing.
     */
    protected fun finalize() {
        Timber.v("finalize()")
    }

    /**
     * Returns the next client to use.
     *
     * @param currentClient the client which is currently in use.
     * @param device The currently used device
     */
    fun getNextClient(currentClient: SdkClient?, device: BluetoothVehicleDevice): SdkClient? {
        val mClient: SdkClient?
        Timber.d("Getting the next client, current client (${currentClient?.name ?: "not set"})")
        synchronized(availableClients) {
            // As it is known to which client this device belongs we can check if this client is available
            // and validate that it still matches the requirements
            mClient = if (device.hasKnownSdkClient()) {
                validateKnownClient(device)
            } else {
                chooseClient(currentClient, device)
            }
        }
        return mClient
    }

    /**
     * @param client A client which is part of the [SdkClient] enum
     * @return True if the specified client (e.g. "mgu", "legacy") has been registered, False otherwise
     */
    fun isClientRegistered(client: SdkClient): Boolean {
        synchronized(availableClients) {
            return availableClients.isNotEmpty() && availableClients.contains(client)
        }
    }

    fun registerListener(listener: ClientDiscoveryListener) {
        Timber.v("registerListener()")
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    /**
     * Starts listening on the provided event aggregator for SDK clients and send messages for
     * discovery
     */
    fun startDiscovery() {
        Timber.v("startClientDiscovery()")
        // Locking eventListener keeps concurrent start and stop sequences from interleaving.
        synchronized(eventListener) {
            eventAggregator.register(
                eventListener,
                arrayOf(
                    BluetoothCoexEvent.REGISTER_CLIENT,
                    BluetoothCoexEvent.UNREGISTER_CLIENT,
                    BluetoothCoexEvent.QUERY_CLIENTS
                )
            )
            eventAggregator.start()
            // The aggregator is started before the first query goes out. Otherwise replies to that
            // query could arrive with no listener registered.
            discoveryQuery.start()
        }
    }

    fun stopDiscovery() {
        Timber.v("stopClientDiscovery()")

        synchronized(eventListener) {
            eventAggregator.remove(eventListener, emptyArray())
            eventAggregator.stop()
            discoveryQuery.stop()
        }
    }

    fun unregisterListener(listener: ClientDiscoveryListener?) {
        Timber.v("unregisterListener()")
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private inner class RegisterClientListener : EventListener<BluetoothCoexEvent> {

        override fun onEvent(event: BluetoothCoexEvent, data: Map<String, Any>?) {

            when (event) {
                BluetoothCoexEvent.REGISTER_CLIENT -> registerClient(event, data)
                BluetoothCoexEvent.UNREGISTER_CLIENT -> unregisterClient(event, data)
                // Our own periodic query comes back through the same aggregator. It carries no
                // client, so it is ignored.
                BluetoothCoexEvent.QUERY_CLIENTS -> {
                    // Sent by the ClientDiscoveryQuery, nothing to do here
                }
                else -> Timber.e("Event not handled $event")
            }
        }

        private fun registerClient(event: BluetoothCoexEvent, data: Map<String, Any>?) {
            // If no client can be read from the event data, the set stays unchanged and only an
            // error is logged.
            data.getClient()?.let {
                addToAvailableClientList(it)
            } ?: Timber.e("registerClient(%s,%s): event shall never be null", event, data)
        }

        private fun unregisterClient(event: BluetoothCoexEvent, data: Map<String, Any>?) {
            data.getClient()?.let {
                removeFromAvailableClientList(it)
            } ?: Timber.e("unregisterClient($event, $data): client should never be null")
        }
    }
}
