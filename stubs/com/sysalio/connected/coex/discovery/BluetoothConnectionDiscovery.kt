// Stand-in for the car SDK's discovery of devices that were connected before monitoring began: it reads the A2DP
// and headset profiles' connected devices.
package com.sysalio.connected.coex.discovery

import android.bluetooth.BluetoothProfile
import com.sysalio.connected.sdk.util.BtAdapterWrapper
import com.sysalio.connected.sdk.util.BtProfileWrapper
import com.sysalio.connected.sdk.util.ContextWrapper
import com.sysalio.connected.sdk.util.notifier.CallbackNotifier

class BluetoothConnectionDiscovery(
    private val contextWrapper: ContextWrapper,
    private val bluetoothAdapter: BtAdapterWrapper,
    val callbackNotifier: CallbackNotifier<BluetoothConnectionDiscoveryListener>,
) {
    fun getConnectedBluetoothDevices() {
        for (profile in listOf(BluetoothProfile.A2DP, BluetoothProfile.HEADSET)) {
            bluetoothAdapter.getProfileProxy(contextWrapper, object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(connectedProfile: Int, proxy: BluetoothProfile) {
                    val devices = BtProfileWrapper(proxy).getConnectedDevices()
                    bluetoothAdapter.closeProfileProxy(connectedProfile, proxy)
                    callbackNotifier.notifyListeners {
                        if (connectedProfile == BluetoothProfile.A2DP) it.onA2dpConnected(devices) else it.onHeadsetConnected(devices)
                    }
                }

                override fun onServiceDisconnected(disconnectedProfile: Int) {}
            }, profile)
        }
    }
}
