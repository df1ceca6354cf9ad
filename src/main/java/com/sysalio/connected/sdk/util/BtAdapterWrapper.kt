/*
 * Routes calls to the system Bluetooth adapter through the base class's guardForward, so a
 * SecurityException from missing permissions is logged and replaced by a default value (empty set,
 * 0, false) instead of propagating. isEnabled is the exception and calls the adapter directly.
 * Devices come back wrapped in BtDeviceWrapper, and bond checks compare a wrapped device against
 * the adapter's bonded set.
 */
package com.sysalio.connected.sdk.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

import androidx.annotation.VisibleForTesting

import java.io.IOException
import java.util.Locale

/**
 * Wrapper of [android.bluetooth.BluetoothAdapter] that allows mocking it in
 * unit tests.
 */
class BtAdapterWrapper : BtBaseWrapper {

    private val bluetoothAdapter: BluetoothAdapter

    @Throws(IOException::class)
    constructor() : super() {
        // Throws IOException when the device has no default adapter, so callers must handle
        // construction failing.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            ?: throw IOException("Could not retrieve BtAdapter")
    }

    @VisibleForTesting
    constructor(adapter: BluetoothAdapter) {
        bluetoothAdapter = adapter
    }

    /**
     * Gets all bonded devices
     */
    private val bondedDevices: Set<BluetoothDevice>
        get() = guardForward(bluetoothAdapter::getBondedDevices, emptySet<BluetoothDevice>())

    private fun getProfileConnectionState(profile: Int): Int {
        // A SecurityException yields 0, which never equals STATE_CONNECTED, so isA2dpConnected
        // reads false when permissions are missing.
        return guardForward(bluetoothAdapter::getProfileConnectionState, profile, 0)
    }

    val isA2dpConnected: Boolean
        get() = getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED

    fun isDeviceBonded(deviceWrapper: BtDeviceWrapper): Boolean {
        // Without permission the bonded set is empty, so this returns false for any device.
        return bondedDevices.contains(deviceWrapper.bluetoothDevice)
    }

    /**
     * @see BluetoothAdapter.isEnabled
     */
    fun isEnabled(): Boolean {
        return bluetoothAdapter.isEnabled
    }

    /**
     * @see BluetoothAdapter.cancelDiscovery
     */
    fun cancelDiscovery(): Boolean {
        return guardForward(bluetoothAdapter::cancelDiscovery, false)
    }

    /**
     * @see BluetoothAdapter.closeProfileProxy
     */
    fun closeProfileProxy(i: Int, profile: BluetoothProfile?) {
        guardForward(bluetoothAdapter::closeProfileProxy, i, profile, "")
    }

    /**
     * @see BluetoothAdapter.getProfileProxy
     */
    fun getProfileProxy(
        context: ContextWrapper, listener: BluetoothProfile.ServiceListener?, profile: Int
    ): Boolean {
        // Hands the platform the application context taken from the given ContextWrapper, not the
        // wrapper itself.
        return guardForward(
            bluetoothAdapter::getProfileProxy,
            context.applicationContext, listener, profile,
            false
        )
    }

    /**
     * @see BluetoothAdapter.getRemoteDevice
     */
    fun remoteDevice(mac: String): BtDeviceWrapper {
        // The MAC is uppercased before lookup, so input such as "aa:bb:cc:dd:ee:ff" resolves the
        // same as its uppercase form.
        return BtDeviceWrapper(bluetoothAdapter.getRemoteDevice(mac.uppercase(Locale.ROOT)))
    }
}
