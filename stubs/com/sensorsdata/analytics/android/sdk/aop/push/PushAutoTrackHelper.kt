// Stand-in for the SensorsData analytics SDK's hook that its build plugin injects into broadcast receivers; it reports nothing.
package com.sensorsdata.analytics.android.sdk.aop.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

object PushAutoTrackHelper {
    @JvmStatic
    fun onBroadcastReceiver(receiver: BroadcastReceiver, context: Context, intent: Intent) {}
}
