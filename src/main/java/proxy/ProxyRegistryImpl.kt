/*
 * Publishes Bluetooth availability as a StateFlow. The flow starts from the adapter state read at
 * construction. The object then registers itself as a non-exported receiver for adapter state
 * broadcasts, and maps each new state through the permission check. Registration happens in init,
 * so constructing the object is enough to start updates.
 */
package proxy

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bluetooth.BlePermissionChecker
import connectivity.BluetoothAdapterWrapper
import di.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import sdip.service.ReceiverRegistrar
import timber.log.Timber

/**
 * Listens for Bluetooth adapter state changes, starting from the adapter's current state. Without
 * the Bluetooth permissions the adapter counts as unavailable.
 */
class ProxyRegistryImpl(
    private val adapter: BluetoothAdapterWrapper,
    private val permissionChecker: BlePermissionChecker,
    intentFilterFactory: ProxyFactory,
    receiverRegistrar: ReceiverRegistrar,
    context: Context,
) : BroadcastReceiver(), ProxyRegistry {

    /**
     * Resolves each dependency from the ServiceLocator, in the primary constructor's parameter
     * order.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(BluetoothAdapterWrapper::class.java),
        dependencyContainer.resolve(BlePermissionChecker::class.java),
        dependencyContainer.resolve(ProxyFactory::class.java),
        dependencyContainer.resolve(ReceiverRegistrar::class.java),
        dependencyContainer.resolve(Context::class.java),
    )

    /**
     * This is declared before the init block, so the flow already exists when the receiver is
     * registered and a broadcast can arrive.
     */
    private val availability = MutableStateFlow(toAvailability(adapter.getState()))

    init {
        receiverRegistrar.register(context, this, intentFilterFactory.createFilter(), Context.RECEIVER_NOT_EXPORTED)
    }

    override fun availabilityStates(): StateFlow<Availability> = availability.asStateFlow()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // Falls back to the adapter's current state when the broadcast carries no state extra.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState())
            availability.value = toAvailability(state)
            Timber.d("EVO: Bluetooth adapter state $state -> ${availability.value}")
        }
    }

    /**
     * Permissions are checked first, so missing permissions give UNAVAILABLE even with the adapter
     * on. With permissions, STATE_TURNING_ON gives UNAVAILABLE_BY_SETTINGS.
     */
    private fun toAvailability(adapterState: Int): Availability = when {
        !permissionChecker.hasRequiredPermissions() -> Availability.UNAVAILABLE
        adapterState == BluetoothAdapter.STATE_ON -> Availability.AVAILABLE
        else -> Availability.UNAVAILABLE_BY_SETTINGS
    }
}
