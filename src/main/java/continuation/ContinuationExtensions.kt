package continuation

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes only while the continuation is active, so a late or second result after completion or cancellation is
 * dropped instead of throwing.
 */
fun <T> CancellableContinuation<T>.safeResume(value: T) {
    if (isActive) resumeWith(Result.success(value))
}

fun <T> CancellableContinuation<T>.safeResumeWithException(exception: Throwable) {
    if (isActive) resumeWith(Result.failure(exception))
}
