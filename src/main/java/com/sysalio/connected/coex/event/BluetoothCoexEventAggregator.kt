/*
 * Turns in-app broadcasts carrying a BluetoothCoexEvent action string into events for the
 * listeners of the base aggregator. The filter and receiver are built once at construction. start
 * registers the receiver through the application context and stop unregisters it. mIsStarted,
 * guarded by a lock on the receiver, keeps at most one registration.
 */
package com.sysalio.connected.coex.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.sysalio.connected.sdk.util.ContextWrapper
import com.sysalio.connected.sdk.util.IntentFilterWrapper
import com.sysalio.connected.sdk.util.eventaggregator.AbstractThreadPoolEventAggregator
import com.sysalio.connected.sdk.util.eventaggregator.EventListener
import com.sysalio.connected.sdk.util.notifier.FilteredCallbackNotifier
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import timber.log.Timber

class BluetoothCoexEventAggregator(
        callbackNotifier: FilteredCallbackNotifier<BluetoothCoexEvent, EventListener<BluetoothCoexEvent>>,
        context: Context
) : AbstractThreadPoolEventAggregator<BluetoothCoexEvent, EventListener<BluetoothCoexEvent>>(callbackNotifier) {
    private val mFilter= generateIntentFilter()
    private val mReceiver= generateReceiver()
    private val mContext= ContextWrapper(context.applicationContext)
    private var mIsStarted = false

    private fun generateIntentFilter(): IntentFilterWrapper {
        val filter = IntentFilter()
        // Every member is added, so internal actions such as QUERY_CLIENTS are received as well.
        for (event in BluetoothCoexEvent.values()) {
            filter.addAction(event.toString())
        }
        return IntentFilterWrapper(filter)
    }

    private fun generateReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                // Broadcasts without an action are dropped. For the others, the event and the
                // intent extras go to notifyListeners on the base class.
                val action = intent.action ?: return
                val event = BluetoothCoexEvent.convertToConnectionEvent(action);
                notifyListeners(event, intent.extras)
            }
        }
    }

    override fun start() {
        synchronized(mReceiver){
            Timber.d("start EventAggregator -> register BroadcastReceiver")

            if (!mIsStarted) {
                mContext.registerReceiverNotExported(mReceiver, mFilter)
            }


            mIsStarted = true
        }
    }

    override fun stop() {
        synchronized(mReceiver){
            Timber.d("stop EventAggregator -> unregister BroadcastReceiver");

            // Android throws when unregistering a receiver that is not registered, so a stop
            // without a prior start, or a second stop, only resets the flag.
            if (mIsStarted) {
                mContext.unregisterReceiver(mReceiver)
            }

            mIsStarted = false
        }
    }
}
