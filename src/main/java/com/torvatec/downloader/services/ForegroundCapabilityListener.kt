/*
 * Tells Flutter that foreground capability is enabled each time the Bluetooth activity reports an
 * ACL connection. The listener registers with the BluetoothActivity only while a Flutter bridge is
 * set, and each report is posted to the main thread before the bridge is called.
 */
package com.torvatec.downloader.services

import android.os.Handler
import android.os.Looper
import downloader.ForegroundCapabilityServiceFlutterApi
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ForegroundCapabilityListener(
    private val mainHandler: Handler = Handler(Looper.getMainLooper()),
    private val bluetoothActivity: BluetoothActivity = BluetoothBroadcastReceiver.bluetoothActivity,
) : BluetoothActivity.Listener {
    private val logger: Logger = LoggerFactory.getLogger("DownloaderPlugin")
    private var flutterBridge: ForegroundCapabilityServiceFlutterApi? = null

    /**
     * May be called off the main thread; the bridge call is deferred to the main handler.
     */
    override fun onAclConnected() {
        mainHandler.post { reportForegroundCapability() }
    }

    private fun reportForegroundCapability() {
        logger.debug("[Android] going to report foregroundCapabilityEnabled")
        (flutterBridge)?.sendForegroundCapabilityEnabled(this::onReportResult)
        if (flutterBridge == null) {
            logger.warn("[Android] ForegroundCapabilityListener#onAclConnected: Flutter bridge is null")
        }
    }

    /**
     * Only logs the outcome; a failed report is not retried.
     */
    private fun onReportResult(result: Result<Unit>) {
        if (result.isSuccess) {
            logger.debug("[Android] Successfully reported foregroundCapabilityEnabled to Flutter")
        } else {
            logger.error("[Android] Exception while reporting foregroundCapabilityEnabled to Flutter: $result")
        }
    }

    fun setFlutterBridge(bridge: ForegroundCapabilityServiceFlutterApi?) {
        // Removing first means repeated calls with a bridge keep a single registration, and a null
        // bridge leaves this listener unregistered.
        this.bluetoothActivity.removeListener(this)
        if (bridge != null) this.bluetoothActivity.addListener(this)
        this.flutterBridge = bridge
    }
}
