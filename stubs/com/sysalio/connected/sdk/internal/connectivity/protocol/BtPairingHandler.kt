// Stand-in for the car SDK's Bluetooth pairing: bonds the phone with a device by its address and reports the
// outcome from the system's bond-state broadcasts.
package com.sysalio.connected.sdk.internal.connectivity.protocol

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.sysalio.connected.sdk.util.ContextWrapper
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

class BtPairingHandler internal constructor(
    private val contextWrapper: ContextWrapper,
    private val receiver: PairingBroadcastReceiver,
    val sppServiceUUID: UUID,
) {
    private companion object {
        // The system's unbond reasons for a pairing that the user rejected or cancelled.
        const val EXTRA_REASON = "android.bluetooth.device.extra.REASON"
        val USER_REASONS = setOf(2, 3)
    }

    private val callbacks = CopyOnWriteArraySet<BtPairingCallback>()
    @Volatile private var pendingAddress: String? = null

    fun registerCallback(callback: BtPairingCallback) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: BtPairingCallback) {
        callbacks.remove(callback)
    }

    @Suppress("DEPRECATION", "MissingPermission")
    fun requestPairing(address: String) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || !adapter.isEnabled) {
            callbacks.forEach { it.onError(BtPairingError.BT_ADAPTER_DISABLED) }
            return
        }
        val device = adapter.getRemoteDevice(address.uppercase())
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            callbacks.forEach { it.onSuccess() }
            return
        }
        pendingAddress = device.address
        receiver.onBondStateChanged = ::onBondStateChanged
        ContextCompat.registerReceiver(contextWrapper.applicationContext, receiver,
            IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED), ContextCompat.RECEIVER_EXPORTED)
        if (device.createBond()) {
            callbacks.forEach { it.onStarted() }
        } else {
            finish()
            callbacks.forEach { it.onError(BtPairingError.PAIRING_FAILED) }
        }
    }

    @Suppress("DEPRECATION")
    private fun onBondStateChanged(intent: Intent) {
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
        if (device.address != pendingAddress) return
        when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
            BluetoothDevice.BOND_BONDED -> {
                finish()
                callbacks.forEach { it.onSuccess() }
            }
            BluetoothDevice.BOND_NONE -> {
                finish()
                if (intent.getIntExtra(EXTRA_REASON, 0) in USER_REASONS) callbacks.forEach { it.onUserDeclined() }
                else callbacks.forEach { it.onError(BtPairingError.PAIRING_FAILED) }
            }
        }
    }

    private fun finish() {
        pendingAddress = null
        receiver.onBondStateChanged = null
        runCatching { contextWrapper.applicationContext.unregisterReceiver(receiver) }
    }
}
