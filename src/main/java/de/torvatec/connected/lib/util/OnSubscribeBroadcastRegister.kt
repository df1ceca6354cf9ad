/*
 * Each subscriber gets its own receiver, registered as not exported so it takes no broadcasts sent
 * by other apps.
 */
package de.torvatec.connected.lib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Registers a receiver for the filter while the Observable is subscribed and emits each broadcast.
 */
class OnSubscribeBroadcastRegister(
    private val context: Context,
    private val intentFilter: IntentFilter
) : ObservableOnSubscribe<Intent> {
    override fun subscribe(emitter: ObservableEmitter<Intent>) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Runs on the main thread, so emissions start there.
                emitter.onNext(intent)
            }
        }
        ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Unregistering on dispose ties the receiver to the subscription; otherwise it would
        // outlive it.
        emitter.setCancellable { context.unregisterReceiver(receiver) }
    }
}
