/*
 * Resumes a cancellable continuation only while it is still active; otherwise it logs a warning
 * instead of resuming.
 */
package app.weldania.wifi

import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    // Resuming an already resumed continuation would throw IllegalStateException.
    if (isActive) {
        resume(value)
    } else {
        Timber.w("EVO: Continuation $this is no longer active")
    }
}

internal fun <T> CancellableContinuation<T>.resumeWithExceptionSafely(exception: Exception) {
    if (isActive) {
        resumeWithException(exception)
    } else {
        Timber.w("EVO: Continuation $this is no longer active")
    }
}
