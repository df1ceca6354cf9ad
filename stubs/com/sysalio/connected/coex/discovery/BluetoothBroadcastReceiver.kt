// Stand-in for the car SDK's Bluetooth receiver (declared in the manifest and registered by the monitor): turns the
// system's Bluetooth broadcasts into BluetoothConnectionDiscoveryListener calls.
package com.sysalio.connected.coex.discovery

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.ParcelUuid
import com.sysalio.connected.sdk.util.BtDeviceWrapper
import com.sysalio.connected.sdk.util.notifier.CallbackNotifierProvider

class BluetoothBroadcastReceiver : BroadcastReceiver() {

    companion object {
        val callbackNotifier = CallbackNotifierProvider.createSingleThreadCallbackNotifier<BluetoothConnectionDiscoveryListener>()
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)?.let(::BtDeviceWrapper)
        when (intent.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                callbackNotifier.notifyListeners { it.onBluetoothAdapterStateChanged(state) }
            }
            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> device?.let { d ->
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR)
                callbackNotifier.notifyListeners { it.onBluetoothAdapterConnectionStateChanged(d, state) }
            }
            BluetoothDevice.ACTION_ACL_CONNECTED -> device?.let { d -> callbackNotifier.notifyListeners { it.onAclConnected(d) } }
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> device?.let { d -> callbackNotifier.notifyListeners { it.onAclDisconnected(d) } }
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> device?.let { d ->
                val profile = if (intent.action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) BluetoothProfile.A2DP else BluetoothProfile.HEADSET
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                callbackNotifier.notifyListeners { it.onConnectionStateChanged(profile, d, state) }
            }
            BluetoothDevice.ACTION_UUID -> device?.let { d ->
                val uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID).orEmpty()
                    .mapNotNull { (it as? ParcelUuid)?.uuid }.toSet()
                callbackNotifier.notifyListeners { it.onNewUuidsReceived(d, uuids) }
            }
        }
    }
}
