// Stand-in for the car SDK's log helper: the name of a Bluetooth profile connection state.
package com.sysalio.connected.coex.discovery

import android.bluetooth.BluetoothProfile

fun getBluetoothProfileStateString(state: Int): String = when (state) {
    BluetoothProfile.STATE_DISCONNECTED -> "DISCONNECTED"
    BluetoothProfile.STATE_CONNECTING -> "CONNECTING"
    BluetoothProfile.STATE_CONNECTED -> "CONNECTED"
    BluetoothProfile.STATE_DISCONNECTING -> "DISCONNECTING"
    else -> "UNKNOWN($state)"
}
