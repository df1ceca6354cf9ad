/*
 * Shares one lazily created single-thread executor across the process, so tasks submitted to it
 * run one at a time in order.
 */
package app.common

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class BroadcastExecutors {

    companion object {
        val broadcastSingleThreadExecutor: Executor
            get() = broadcastExecutorLazy.value
        private val broadcastExecutorLazy = lazy { Executors.newSingleThreadExecutor() }
    }
}
