/*
 * Broadcast receiver that turns the two L2CAP connect and disconnect actions into adding or
 * removing the "bt" client in a ServiceStateManager. The companion holds the single IntentFilter
 * with both actions, which callers pass when registering an instance.
 */
package app.carconnection3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.common.Logger2
import carconnection.ServiceStateManager
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class BluetoothEventReceiver(
    private val clientRegistry: ServiceStateManager,
    private val applicationContext: Context,
    private val logger: Logger2
) : BroadcastReceiver() {
    init {
        logger.debug("BroadcastReceiver initialized")
    }

    // Registers or unregisters the "bt" client when CCEvo broadcasts an L2CAP connect/disconnect intent.
    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        logger.debug("onReceive action ${intent?.action} package: ${intent?.`package`}")
        // A null intent or any other action matches no branch and only produces the log line
        // above.
        when (intent?.action) {
            "com.torvatec.CarConnectionEvo.L2CAP_CONNECTED" -> {
                logger.debug("received L2CAP_connected from CCEvo! registering client")
                // Uses the constructor's applicationContext, not the context passed to onReceive.
                clientRegistry.addClient(
                    applicationContext,
                    "bt",
                    carconnection.ConnectionState.BT_CONNECTED, "BLE Event"
                )
            }

            "com.torvatec.CarConnectionEvo.L2CAP_DISCONNECTED" -> {
                logger.debug("received L2CAP_disconnected from CCEvo! unregistering client")
                clientRegistry.removeClient(applicationContext, "bt", "BLE Event")
            }
        }
    }

    companion object {
        /**
         * One filter object shared by all callers; getIntentFilter returns this same instance, so
         * adding actions to it changes every later registration.
         */
        private val connectionFilter = IntentFilter()

        init {
            connectionFilter.addAction("com.torvatec.CarConnectionEvo.L2CAP_CONNECTED")
            connectionFilter.addAction("com.torvatec.CarConnectionEvo.L2CAP_DISCONNECTED")
        }

        fun getIntentFilter(): IntentFilter {
            return connectionFilter
        }
    }

}
