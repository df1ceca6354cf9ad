/*
 * Implements ReceiverRegistrar by passing the context, receiver, filter and flags unchanged to
 * ContextCompat.registerReceiver, keeping no state of its own.
 */
package sdip.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

internal class ContextReceiverRegistrar : ReceiverRegistrar {
    override fun register(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        flags: Int,
    ) {
        ContextCompat.registerReceiver(context, receiver, filter, flags)
    }
}
