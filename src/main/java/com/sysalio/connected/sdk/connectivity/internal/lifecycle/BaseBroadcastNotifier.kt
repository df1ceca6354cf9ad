/*
 * Sends a broadcast by building an Intent for the action, letting the AddExtraAction add its
 * extras, and then sending it through the context.
 */
package com.sysalio.connected.sdk.connectivity.internal.lifecycle

import android.content.Context
import android.content.Intent

abstract class BaseBroadcastNotifier constructor(val context: Context) : BroadcastNotifier {

    override fun sendBroadcast(action: String, addExtraAction: AddExtraAction) {
        context.sendBroadcast(addExtraAction.addExtras(Intent(action)))
    }
}
