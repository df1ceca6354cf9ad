/*
 * Declares a single operation that registers a broadcast receiver on a context with an intent
 * filter and flags.
 */
package sdip.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

interface ReceiverRegistrar {
    /**
     * Registers receiver.
     */
    fun register(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        flags: Int,
    )
}
