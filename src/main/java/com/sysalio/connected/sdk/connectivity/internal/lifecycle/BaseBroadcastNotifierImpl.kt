package com.sysalio.connected.sdk.connectivity.internal.lifecycle

import android.content.Context

/**
 * Implementation of [BaseBroadcastNotifier][BaseBroadcastNotifier].
 */
class BaseBroadcastNotifierImpl(context: Context) : BaseBroadcastNotifier(context)
