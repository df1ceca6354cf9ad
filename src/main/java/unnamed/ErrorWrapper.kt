/*
 * Turns any Throwable into a three-item list of code, message and details.
 */
package unnamed

import android.util.Log

fun wrapError(e: Throwable): List<Any?> = buildErrorDetails(e)

private fun buildErrorDetails(e: Throwable): List<Any?> {
    // A WrappedError passes its own fields, while any other throwable gives its simple class name,
    // its toString, and its cause with the stack trace text.
    return when (e) {
        is WrappedError -> listOf(e.code, e.message, e.details)
        else -> {
            val cause = e.cause
            val stackTrace = Log.getStackTraceString(e)
            listOf(
                e.javaClass.simpleName,
                e.toString(),
                "Cause: $cause, Stacktrace: $stackTrace"
            )
        }
    }
}
