// Stand-in for the car SDK's context wrapper: registers the SDK's receivers on the application context.
package com.sysalio.connected.sdk.util

import android.content.BroadcastReceiver
import android.content.Context
import androidx.core.content.ContextCompat

class ContextWrapper(context: Context) {
    val applicationContext: Context = context.applicationContext

    fun registerReceiverExported(receiver: BroadcastReceiver, filter: IntentFilterWrapper) {
        ContextCompat.registerReceiver(applicationContext, receiver, filter.intentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        applicationContext.unregisterReceiver(receiver)
    }
}
