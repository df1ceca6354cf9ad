/*
 * Base class that gives wallet managers helpers for turning callback-style service calls into
 * blocking results. runSync suspends on a continuation, and the supplied method must resume it
 * within five seconds through resumeIfActive or resumeWithExceptionIfActive. toException reports
 * errors to a FailureListener and then wraps them. The alias methods route to these same helpers
 * under other names, and a hex formatter renders byte arrays.
 */
package app.evreza.model

import access.AccessProvider
import app.solrivo.EvreZaException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

abstract class EvreZaHandler {
    /**
     * Shared by every runSync call. A method that never resumes its continuation makes runSync
     * throw once this many milliseconds pass.
     */
    private val timeoutMillis: Long = 5000

    /**
     * A null error becomes a EvreZaException naming the function. The listener is notified
     * before the cause is wrapped in a plain Exception.
     */
    fun toException(functionName: String, listener: FailureListener?, error: Throwable?): Exception {
        var caused = error ?: EvreZaException("call $functionName api unknown error")
        // The listener gets the original error's message, or the generated one when error is null.
        listener?.onFailure(functionName, caused.message)
        return Exception(caused)
    }

    fun <T> CancellableContinuation<T>.resumeIfActive(
        value: T,
    ) {
        try {
            // Checking isActive skips continuations that were already resumed, cancelled or timed
            // out, so a late callback does not resume twice.
            if (this.isActive) {
                this.resume(value)
            }
        } catch (e: Exception) {
            AccessProvider.access.error("${this.javaClass.name} call resumeIfActive error: $e")
        }
    }

    fun <T> CancellableContinuation<T>.resumeWithExceptionIfActive(
        exception: Throwable,
    ) {
        try {
            if (this.isActive) {
                this.resumeWithException(exception)
            }
        } catch (e: Exception) {
            AccessProvider.access.error("${this.javaClass.name} call resumeWithExceptionIfActive error: $e")
        }
    }

    // Blocks the calling thread until method resumes the continuation or the timeout elapses.
    fun <T> runSync(method: (CancellableContinuation<T>) -> Unit): T {
        return try {
            runBlocking {
                withContext(Dispatchers.IO) {
                    // The timeout cancels the suspended coroutine, so a resume that arrives later
                    // finds it inactive and is skipped.
                    withTimeout(timeoutMillis) {
                        suspendCancellableCoroutine {
                            method(it)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // A timeout and an error passed to resumeWithException both reach the caller wrapped
            // in a plain Exception.
            throw Exception(e)
        }
    }

    /** The names under which the wallet managers call the helpers above. */
    fun wrapError(functionName: String, listener: FailureListener?, error: Throwable?) = toException(functionName, listener, error)

    fun asEvreZaException(functionName: String, listener: FailureListener?, error: Throwable?) = toException(functionName, listener, error)

    fun <T> awaitResult(method: (CancellableContinuation<T>) -> Unit): T = runSync(method)

    fun <T> resume(continuation: CancellableContinuation<T>, value: T) = continuation.resumeIfActive(value)

    fun resumeWithException(continuation: CancellableContinuation<*>, exception: Throwable) =
        continuation.resumeWithExceptionIfActive(exception)

    /**
     * The JvmName avoids a JVM signature clash with the extension of the same name, which also
     * compiles to a method taking the continuation and value.
     */
    @JvmName("resumeContinuationIfActive")
    fun <T> resumeIfActive(continuation: CancellableContinuation<T>, value: T) = continuation.resumeIfActive(value)

    @JvmName("resumeContinuationWithExceptionIfActive")
    fun resumeWithExceptionIfActive(continuation: CancellableContinuation<*>, exception: Throwable) =
        continuation.resumeWithExceptionIfActive(exception)

    @JvmName("toHexStringOrNull")
    fun toHexString(bytes: ByteArray?): String? = bytes?.toHexString()

    fun ByteArray.toHexString(): String {
        val sb = StringBuilder()
        for (b in this) {
            // Each byte becomes two lowercase hex digits, and a negative byte is printed as
            // unsigned, so -1 gives ff.
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }
}
