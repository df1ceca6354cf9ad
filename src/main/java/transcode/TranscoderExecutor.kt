/*
 * Shared fixed-size pool for transcoding work, sized to processor count plus one, with an
 * unbounded queue so extra tasks wait instead of being rejected.
 */
package transcode

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object TranscoderExecutor {
    private val pool = ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1,
        Runtime.getRuntime().availableProcessors() + 1,
        60,
        TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(),
        object : ThreadFactory {
            // Numbers threads from 1 in creation order, giving names like "TranscoderThread #1".
            private val counter = AtomicInteger(1)
            override fun newThread(r: Runnable) =
                Thread(r, "TranscoderThread #${counter.getAndIncrement()}")
        })

    @JvmStatic
    val executor
        get() = pool
}
