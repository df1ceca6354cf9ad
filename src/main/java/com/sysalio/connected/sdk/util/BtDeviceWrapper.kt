/*
 * Wraps a BluetoothDevice so its permission-sensitive getters and actions go through guardForward,
 * returning null, an empty string, false or 0 when a SecurityException is caught. Socket creation
 * wraps the resulting socket in BtSocketWrapper. toString reads the name, bond state and address
 * afresh on each call.
 */
package com.sysalio.connected.sdk.util

import android.bluetooth.BluetoothDevice

import java.io.IOException
import java.util.UUID

import timber.log.Timber

/**
 * Conveys the device as well as extra information from [android.bluetooth.BluetoothDevice]
 */
class BtDeviceWrapper(val bluetoothDevice: BluetoothDevice) : BtBaseWrapper() {

    /**
     * @see BluetoothDevice.getName
     */
    fun getName(): String? {
        return guardForward(bluetoothDevice::getName, null)
    }

    /**
     * @see BluetoothDevice.getAddress
     */
    val address: String? get() {
        // Without permission this yields an empty string, not null.
        return guardForward(bluetoothDevice::getAddress, "")
    }

    /**
     * @see BluetoothDevice.createBond
     */
    fun createBond(): Boolean {
        val result = guardForward(bluetoothDevice::createBond, false)
        Timber.d("createBond() -> $result")
        return result
    }

    /**
     * @see BluetoothDevice.getBondState
     */
    fun getBondState(): Int {
        // The fallback 0 matches none of the platform bond-state constants, so callers can tell it
        // apart from a real state.
        return guardForward(bluetoothDevice::getBondState, 0)
    }

    /**
     * @see BluetoothDevice.createRfcommSocketToServiceRecord
     */
    @Throws(IOException::class)
    fun createRfcommSocketToServiceRecord(uuid: UUID): BtSocketWrapper? {
        // Only SecurityException is caught and turned into null; an IOException from the platform
        // call still reaches the caller.
        return guardForward(
            bluetoothDevice::createRfcommSocketToServiceRecord, uuid, null
        )?.let(::BtSocketWrapper)
    }

    /**
     * @see BluetoothDevice.fetchUuidsWithSdp
     */
    fun fetchUuidsWithSdp(): Boolean {
        // apply logs a false result but returns the value unchanged.
        return guardForward(bluetoothDevice::fetchUuidsWithSdp, false).apply {
            if (!this) {
                Timber.w("fetchUuidsWithSdp returned false")
            }
        }
    }

    override fun toString(): String {
        return "BtDeviceWrapper(" +
                "name=${getName()}, " +
                "bondState=${getBondState()}, " +
                "address='${address}'" +
                ")"
    }
}
