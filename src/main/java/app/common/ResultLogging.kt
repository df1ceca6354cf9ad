package app.common

/**
 * Logs the outcome of a message sent to Flutter: a failure as an error, a success at verbose level.
 */
fun logResult(logger: Logger2, result: Result<*>, tag: String) = logger.logResult(result, tag)

fun Logger2.logResult(result: Result<*>, tag: String, details: String? = null, transferId: String? = null) {
    val context = listOfNotNull(details, transferId?.let { "transferId=$it" }).joinToString(prefix = " ", separator = ", ").trimEnd()
    result.exceptionOrNull()?.let { error("$tag: sending to Flutter failed$context", it) } ?: verbose("$tag: sent to Flutter$context")
}

fun Logger2.logResultWithTransfer(result: Result<*>, tag: String, details: String?, transferId: String) =
    logResult(result, tag, details, transferId)

fun Logger2.logMessage(error: Throwable?, tag: String) {
    error?.let { error("$tag: sending to Flutter failed", it) }
}
