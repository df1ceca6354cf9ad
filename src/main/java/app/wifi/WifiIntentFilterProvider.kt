package app.wifi

import android.content.IntentFilter
import android.net.wifi.WifiManager

/**
 * A provider of [IntentFilter] objects, specifically the Wifi State IntentFilter.
 */
class WifiIntentFilterProvider {
    /** Creates an IntentFilter for the Wifi State changes event. */
    fun createFilter() = IntentFilter().apply {
        // Only this action reaches WifiStateReceiver, which still checks the action in onReceive.
        addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
    }
}
