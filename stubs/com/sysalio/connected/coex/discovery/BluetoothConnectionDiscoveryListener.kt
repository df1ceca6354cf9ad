// Stand-in for the car SDK's Bluetooth event listener, fed by BluetoothBroadcastReceiver and BluetoothConnectionDiscovery.
package com.sysalio.connected.coex.discovery

import com.sysalio.connected.sdk.util.BtDeviceWrapper
import java.util.UUID

interface BluetoothConnectionDiscoveryListener {
    fun onA2dpConnected(connectedDevices: List<BtDeviceWrapper>)
    fun onHeadsetConnected(connectedDevices: List<BtDeviceWrapper>)
    fun onAclConnected(device: BtDeviceWrapper)
    fun onAclDisconnected(device: BtDeviceWrapper)
    fun onBluetoothAdapterConnectionStateChanged(device: BtDeviceWrapper, currentState: Int)
    fun onBluetoothAdapterStateChanged(currentState: Int)
    fun onConnectionStateChanged(profile: Int, device: BtDeviceWrapper, currentState: Int)
    fun onNewUuidsReceived(device: BtDeviceWrapper, uuids: Set<UUID>)
}
