/*
 * Forwards Bluetooth ACL-connected broadcasts to listeners registered through the shared companion
 * bluetoothActivity. Adding, removing and notifying listeners are all launched on the main
 * dispatcher, so the list is only touched on the main thread.
 */
package com.torvatec.downloader.services

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.slf4j.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BluetoothBroadcastReceiver() : BroadcastReceiver() {
    companion object {
        var scope = CoroutineScope(Dispatchers.Main)
        private var listeners = mutableListOf<BluetoothActivity.Listener>()
        val bluetoothActivity = object : BluetoothActivity {
            override fun addListener(listener: BluetoothActivity.Listener) {
                scope.launch {
                    // Duplicates are skipped so each listener is notified once per broadcast.
                    if (!listeners.contains(listener)) {
                        listeners.add(listener)
                    }
                }
            }

            override fun removeListener(listener: BluetoothActivity.Listener) {
                scope.launch {
                    listeners.remove(listener)
                }
            }
        }
    }

    private val logger = LoggerFactory.getLogger("DownloaderPlugin")

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent is logged and dropped; actions other than ACL_CONNECTED are ignored
        // without logging.
        if (intent == null) {
            logger.warn("[Android] Intent is null")
            return
        }
        if (intent.action == BluetoothDevice.ACTION_ACL_CONNECTED) {
            logger.debug("[Android] Received ACL_CONNECTED")
            scope.launch {
                listeners.forEach { it.onAclConnected() }
            }
        }
    }
}
