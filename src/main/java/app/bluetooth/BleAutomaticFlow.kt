/*
 * Turns a stream of nearby connectable devices and a stream of bridge availability changes into a
 * stream of BleConnectionInfo snapshots for automatic connection. createAutoConnectFlow drops
 * device lists that repeat the previous addresses and head unit ids, pairs each list with the
 * latest bridge state, and folds each pair into a new snapshot with scan, so the previous snapshot
 * carries the retry count forward. shouldDelayNextConnection decides whether a snapshot must wait,
 * retryCountFor derives the count and the lost-device marker, and both read addresses through
 * extractAddress. Snapshots that need a delay are held for 2000 ms before they are emitted.
 */
package app.bluetooth

import androidx.annotation.VisibleForTesting
import app.bluetooth.l2cap.BridgeAvailabilityChange
import app.bluetooth.l2cap.BridgeAvailabilityChange.BridgeEstablished
import app.bluetooth.l2cap.BridgeAvailabilityChange.ConnectingEvent
import app.bluetooth.l2cap.BridgeAvailabilityChange.FailureEvent
import app.bluetooth.l2cap.BridgeConnectionState.IdleFailure
import app.bluetooth.l2cap.BridgeConnectionState.ThrowableFailure
import app.bluetooth.l2cap.BridgeConnectionState.UnknownFailure
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.scan
import timber.log.Timber

object BleAutomaticFlow {

    /**
     * Returns the new retry count, 0 after a successful connection or a device change,
     * or -1 if the target device is no longer in range.
     */
    private fun retryCountFor(
        previousConnectionInfo: BleConnectionInfo,
        currentBridgeState: BridgeAvailabilityChange,
        shouldDelayConnectionAttempt: Boolean,
        vehiclesInRange: List<ConnectableBleDevice>
    ): Int {
        // Starts from the previous snapshot's count, so retries build up across consecutive scan
        // steps until something resets them.
        var retryCount = previousConnectionInfo.retryCount
        val prevAddress = extractAddress(previousConnectionInfo.bridgeState)
        val nextAddress = extractAddress(currentBridgeState)

        // The range check runs before the success check, so even an established bridge yields -1
        // when its address is missing from the current device list.
        if (vehiclesInRange.find { it.discoveredDevice.bluetoothDevice.address == nextAddress } == null) {
            Timber.d("EVO: Lost target device for auto-connect! Setting retries to 0")
            return -1
        } else if (currentBridgeState is BridgeEstablished){
            Timber.d("EVO: Connection successful! Setting retries to 0")
            return 0
        }
        // Example: the previous state is a ThrowableFailure at address A with count 2, and a new,
        // different ThrowableFailure at A delays, so the count becomes 3. The same failure
        // re-emitted after only the device list changed does not delay, so the count stays at 2.
        if (prevAddress == nextAddress) {
            if (shouldDelayConnectionAttempt) {
                retryCount += 1
                Timber.d("EVO: Consecutive retry count for $nextAddress increased to: $retryCount")
            } else {
                Timber.d("EVO: Consecutive retry count for $nextAddress remains at: $retryCount")
            }
        } else {
            Timber.d("EVO: Different BtAddress -> reset retries to 0")
            retryCount = 0
        }
        return retryCount
    }

    fun extractAddress(bridgeState: BridgeAvailabilityChange): String? {
        // IdleFailure carries no address, so the scan seed and any idle failure give null here.
        return when (bridgeState) {
            is ConnectingEvent -> bridgeState.address
            is BridgeEstablished -> bridgeState.address
            is FailureEvent -> when (val s = bridgeState.state) {
                is ThrowableFailure -> s.address
                is UnknownFailure -> s.address
                is IdleFailure -> null
            }
        }
    }

    fun createAutoConnectFlow(
        connectableBleDevicesFlow: Flow<List<ConnectableBleDevice>>,
        l2capTcpBridgeAvailabilityFlow: Flow<BridgeAvailabilityChange>
    ): Flow<BleConnectionInfo> {

        // Two device lists are equivalent if they hold the same addresses and head unit ids in the same order
        return connectableBleDevicesFlow.distinctUntilChanged { previous, current ->
            if (previous.size != current.size) return@distinctUntilChanged false
            // zip pairs devices by index, so the same devices in a new order count as a change and
            // pass through.
            previous.zip(current).all { (previousDevice, currentDevice) ->
                previousDevice.discoveredDevice.bluetoothDevice.address == currentDevice.discoveredDevice.bluetoothDevice.address &&
                        previousDevice.headUnitId == currentDevice.headUnitId
            }
        }
            .combine(l2capTcpBridgeAvailabilityFlow) { devices, bridgeState ->
                devices to bridgeState
            }
            .scan(
                BleConnectionInfo(
                    emptyList(),
                    FailureEvent(IdleFailure), false, 0
                )
            ) { previousEvent, (devices, newBridgeState) ->
                val willDelay = shouldDelayNextConnection(previousEvent.bridgeState, newBridgeState)
                val retries = retryCountFor(previousEvent, newBridgeState, willDelay, devices)
                Timber.d("EVO: scan: prev=${extractAddress(previousEvent.bridgeState)} newBridge=${extractAddress(newBridgeState)} willDelay=$willDelay retries=$retries")
                // The stored count is clamped to 0, so a lost device sets deviceLost and counting
                // restarts from 0 on the next step.
                BleConnectionInfo(
                    devices, newBridgeState, willDelay, max(0, retries), retries == -1
                )
            }.flatMapLatest { connectionInfo ->
                flow {
                    Timber.d("EVO: flatmap flow: $connectionInfo, ${connectionInfo.connectableBleDevice.firstOrNull()}")
                    if (connectionInfo.delayRequired) delay(2000)
                    emit(connectionInfo)
                }
            }
    }


    /**
     * Determines whether the app should delay the next automatic connection attempt.
     *
     * - Delays if the failure was caused by a [ThrowableFailure], the peripheral address hasn’t changed,
     *   **and the connection state has changed**.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun shouldDelayNextConnection(
        previousBridgeState: BridgeAvailabilityChange,
        currentBridgeState: BridgeAvailabilityChange
    ): Boolean {
        if (currentBridgeState !is FailureEvent) {
            Timber.d("EVO: Current bridge state was $currentBridgeState -> no delay for next connection creation")
            return false
        }
        val currentPeripheralAddress = when (val reason = currentBridgeState.state) {
            is ThrowableFailure -> reason.address
            else -> {
                Timber.d("EVO: Unavailability reason for current bridge state: $reason -> no delay for next connection creation")
                return false  // Don't delay if it's not a ThrowableFailure
            }
        }
        val previousPeripheralAddress = extractAddress(previousBridgeState) ?: run {
            Timber.d("EVO: No peripheral address from previous bridge state -> no delay")
            return false
        } // No previous record, so no delay
        // The inequality check stops a repeated failure, such as one re-emitted by combine after a
        // device list change, from delaying again. A ConnectingEvent at A followed by a
        // ThrowableFailure at A does delay.
        return if (previousPeripheralAddress == currentPeripheralAddress && previousBridgeState != currentBridgeState) {
            Timber.d("EVO: Peripheral unchanged ($currentPeripheralAddress) and state changed -> delaying next connection by 2000 ms")
            true
        } else {
            Timber.d("EVO: Either different device or same state -> no delay")
            false
        }
    }

}
