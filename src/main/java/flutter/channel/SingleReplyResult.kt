/*
 * Wraps a Flutter method-channel result so that work run on the shared eight-thread pool can
 * answer it once, with the answer posted to the main looper.
 */
package flutter.channel

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class SingleReplyResult(private var result: MethodChannel.Result?) {

    private var replied = false

    // Replies at most once; the result is delivered on the main thread.
    fun reply(value: Any?) {
        if (replied) return
        replied = true
        val target = result
        // Later calls stop at the flag, so the held result is no longer needed after this point.
        result = null
        mainHandler.post { target?.success(value) }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val executor: ExecutorService = Executors.newFixedThreadPool(8)

        fun getExecutor(): ExecutorService = executor
    }
}
