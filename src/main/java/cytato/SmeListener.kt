/*
 * Collects one SME chat stream from SmeManager on a coroutine scope and hands each message,
 * completion and error to the caller's callbacks. start() launches the collection. stop() cancels
 * the scope and, if its dispatcher is executor-backed, closes that executor.
 */
package cytato

import app.exchange.SimpleExchangeMessage
import app.quarozo.AccessCredentials
import java.util.concurrent.Executors
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The default scope runs on its own single-thread executor, so every callback runs on that one
 * thread.
 */
class SmeListener(
        private val smeManager: SmeManager = SmeManager(),
        private val coroutineScope: CoroutineScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()),
) {
    private var started = false

    fun start(address: String,
              port: Int,
              accessCredentials: AccessCredentials,
              onMessage: (message: SimpleExchangeMessage) -> Unit,
              onCompleted: (() -> Unit)?,
              onError: ((Throwable) -> Unit)?) {
        // Locking on the scope object keeps start() and stop() from running at the same time.
        synchronized(coroutineScope) {
            if (!this.started) {
                coroutineScope.launch {
                    try {
                        // The outer try catches failures thrown by openChat itself and exceptions
                        // thrown by onMessage, because the catch operator only handles errors from
                        // upstream.
                        smeManager.openChat(address, port, accessCredentials)
                                .catch { e ->
                                    Timber.w(e, "EVO: SME Stream threw $e")
                                    onError?.invoke(e)
                                }
                                .onCompletion {
                                    Timber.d("EVO: SME Stream completed")
                                    onCompleted?.invoke()
                                }
                                .collect { message ->
                                    onMessage(message)
                                }
                    } catch (t: Throwable) {
                        onError?.invoke(t)
                    }
                }
                return
            }
            Timber.e("EVO: Tried to start an already stopped SMEListener")
        }
    }

    fun stop() {
        synchronized(coroutineScope) {
            if (this.started) {
                Timber.e("EVO: Tried to stop an already stopped SMEListener")
            }

            try {
                // After cancel the scope runs no new coroutines, so a stopped instance cannot
                // stream again. Closing the dispatcher ends its executor thread; a dispatcher of
                // another type is left open.
                coroutineScope.cancel()
                (coroutineScope.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
            } catch (e: IllegalStateException) {
                Timber.w("EVO: The coroutine scope was already cancelled")
            }
        }
    }
}
