/*
 * Publishes a coex event as a broadcast whose action is the event's action string, copying any
 * extras into the intent and limiting delivery to this application's own package.
 */
package com.sysalio.connected.coex.event

import android.content.Context
import android.content.Intent

import java.io.Serializable

class BluetoothCoexEventNotifierImpl(
        private val context: Context
) : BluetoothCoexEventNotifier {
    override fun sendNotification(
            event: BluetoothCoexEvent,
            extras: Map<String, Serializable>?
    ) {
        val intent = Intent(event.toString())
        extras?.entries?.forEach {
            intent.putExtra(it.key, it.value)
        }
        intent.setPackage(context.applicationContext.packageName)
        context.sendBroadcast(intent)
    }
}
