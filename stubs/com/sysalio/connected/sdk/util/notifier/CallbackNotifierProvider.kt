// Stand-in for the car SDK's notifier factory.
package com.sysalio.connected.sdk.util.notifier

import java.util.concurrent.Executors

object CallbackNotifierProvider {
    fun <T> createSingleThreadCallbackNotifier(): CallbackNotifier<T> =
        CallbackNotifier(Executors.newSingleThreadExecutor { Thread(it, "CallbackNotifier").apply { isDaemon = true } })
}
