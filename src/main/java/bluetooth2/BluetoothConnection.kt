/*
 * Tracks whether a car is connected over Bluetooth and passes that state to registered observers,
 * marking it paired only when the car's MAC address is among the CompanionDeviceManager
 * associations. All state lives in the companion object. onCarConnectionChanged stores the brand
 * and toggles the manifest receiver, and start then builds that brand's monitor and attaches the
 * single listener. Monitor events flow through the listener into notifyConnected or
 * notifyDisconnected. Every observer callback runs as a coroutine on one single-thread dispatcher,
 * so callbacks execute one at a time in launch order.
 */
package bluetooth2

import android.companion.CompanionDeviceManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import app.talritia.VehicleBrand as CarBrand
import com.sysalio.connected.coex.discovery.BluetoothBroadcastReceiver
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitorListener
import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice
import com.sysalio.connected.sdk.util.ContextWrapper
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import app.common.Logger2 as Logger

class BluetoothConnection {

    interface ConnectionObserver {
        fun onConnectionStateChanged(paired: Boolean, reason: String)

        fun onDisconnected(reason: String)
    }

    companion object {

        var logger: Logger? = null

        private var monitor: BluetoothConnectionMonitor? = null
        private var companionDeviceManager: CompanionDeviceManager? = null

        /**
         * Holds the last disabled value that setReceiverDisabled wrote, and starts as false.
         */
        private var carConnected: Boolean = false
        private var brand: CarBrand? = null

        private val observers = mutableSetOf<ConnectionObserver>()

		/**
		 * One thread runs all launched work, so monitor queries and observer callbacks never
		 * overlap.
		 */
		private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        private val scope = CoroutineScope(dispatcher)

        // There is one single BluetoothConnectionMonitorListener, dispatching/broadcasting events for all potentially included cars
        private val listener = BluetoothConnectionListener()

        fun onCarConnectionChanged(brand: CarBrand?, context: Context) {
			Companion.brand = brand
            logger?.debug("Car connection brand: $brand")

            // Setting a brand turns on the manifest receiver, and clearing it to null turns the
            // receiver off.
            setReceiverDisabled(context, brand == null)
		}

		private fun setReceiverDisabled(context: Context, disabled: Boolean) {
            // Nothing to do when the receiver is already in the requested state
            if (disabled && carConnected || !disabled && !carConnected) {
                return
			}
			logger?.warn("Bluetooth manifest is now disabled: ${disabled}")
            val componentName = ComponentName(context, BluetoothBroadcastReceiver::class.java)
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.packageManager.setComponentEnabledSetting(
                    componentName,
                    if (disabled) PackageManager.COMPONENT_ENABLED_STATE_DISABLED else PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            )
            carConnected = disabled
        }

		/**
		 * Queued behind any callbacks already launched, so the observer gets its initial state in
		 * order; a null monitor counts as no vehicle and is reported as disconnected.
		 */
		private fun emitCurrentState(observer: ConnectionObserver) {
            scope.launch {
                val connectedVehicle = monitor?.getConnectedVehicle()
                if (connectedVehicle != null) {
                    observer.onConnectionStateChanged(isAssociated(companionDeviceManager, connectedVehicle.macAddress),
                            "Observer notified about initial state. Vehicle $connectedVehicle is connected")
                } else {
                    observer.onDisconnected("Observer notified about initial state. No vehicle is connected")
                }
            }
        }

        private fun isAssociated(manager: CompanionDeviceManager?, macAddress: String): Boolean {
			val isPaired: Boolean
			if (manager != null) {
				// Uses exact string matching, so the address must appear in the same form, letter
				// case included.
				isPaired = manager.associations.contains(macAddress)
			} else {
				logger?.debug("ERROR: CompanionDeviceManager is null")
				isPaired = false
			}
			logger?.debug("CompanionDeviceManager.isPaired($macAddress) -> " + isPaired)
			return isPaired
		}

        fun addObserver(observer: ConnectionObserver) {
            synchronized(observers) {
                observers.add(observer)
                // Re-adding an observer leaves the set unchanged but still sends it the current
                // state again.
                emitCurrentState(observer)
            }
        }

        /**
         * Needs a brand from onCarConnectionChanged first, because the brand name selects the
         * monitor instance.
         */
        fun start(context: Context) {
			val carBrand = brand
			if (carBrand == null) {
				logger?.debug("Bluetooth connection will be ignored (not enabled for any brand)")
				return
			}
			// Create the one (global) monitor
            try {
                companionDeviceManager = context.getSystemService(CompanionDeviceManager::class.java)
                monitor = BluetoothConnectionMonitor.getInstance(ContextWrapper(context), carBrand.name)
                monitor?.startMonitoring(listener)
            } catch (e: IOException) {
                // Only IOException is handled; other exceptions propagate to the caller.
                logger?.error("BluetoothConnection monitor couldn't be initialized.", e)
            }
        }

        @VisibleForTesting
        fun notifyConnected(paired: Boolean, reason: String) {
            // The lock covers only the loop that queues callbacks, and the callbacks run later on
            // the dispatcher thread outside it.
            synchronized(observers) {
                for (observer in observers) {
                    scope.launch { observer.onConnectionStateChanged(paired, reason) }
                }
            }
        }

		@VisibleForTesting
        fun notifyDisconnected(reason: String) {
            synchronized(observers) {
                for (observer in observers) {
                    scope.launch { observer.onDisconnected(reason) }
                }
            }
        }

		private class BluetoothConnectionListener: BluetoothConnectionMonitorListener {

			override fun onConnected(bluetoothVehicleDevice: BluetoothVehicleDevice) {
				logger?.debug("Device ($bluetoothVehicleDevice) connected")

				scope.launch {
					// Pairing is checked on the dispatcher thread, and notifyConnected then queues
					// one more coroutine per observer.
					notifyConnected(isAssociated(companionDeviceManager, bluetoothVehicleDevice.macAddress), "BluetoothDevice ($bluetoothVehicleDevice) connected")
				}
			}

			override fun onDisconnected(bluetoothVehicleDevice: BluetoothVehicleDevice) {
				logger?.debug("Device ($bluetoothVehicleDevice) disconnected")

				scope.launch {
					val connectedDevices = monitor?.getConnectedDevices()
					// A disconnect is reported only once no devices remain; a null list, which
					// happens when there is no monitor, also suppresses it.
					if (connectedDevices != null && connectedDevices.isEmpty()) {
						notifyDisconnected("BluetoothDevice ($bluetoothVehicleDevice) disconnected")
					} else {
						logger?.debug("There are still vehicles connected over Bluetooth, do nothing")
					}
				}
			}
		}
    }
}
