// Stand-in for the car SDK's listener notifier: listeners are called on the notifier's own thread.
package com.sysalio.connected.sdk.util.notifier

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor

class CallbackNotifier<T>(private val executor: Executor) {
    private val listeners = CopyOnWriteArraySet<T>()

    fun register(listener: T) {
        listeners.add(listener)
    }

    fun unregister(listener: T) {
        listeners.remove(listener)
    }

    fun hasAnyListenerRegistered(): Boolean = listeners.isNotEmpty()

    /** Calls [block] with each listener registered now, in registration order, on the notifier's thread. */
    fun notifyListeners(block: (T) -> Unit) {
        val current = listeners.toList()
        executor.execute { current.forEach(block) }
    }
}
