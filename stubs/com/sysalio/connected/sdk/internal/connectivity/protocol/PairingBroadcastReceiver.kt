// Stand-in for the car SDK's receiver of the system's bond-state broadcasts during a pairing.
package com.sysalio.connected.sdk.internal.connectivity.protocol

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PairingBroadcastReceiver : BroadcastReceiver() {
    @Volatile internal var onBondStateChanged: ((Intent) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        onBondStateChanged?.invoke(intent)
    }
}
