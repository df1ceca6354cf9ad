/*
 * Sealed set of failures for enduring actions, each with an empty description. Most are shared
 * singletons; only the not-found case carries the function and action ids.
 */
package errors3

sealed class EnduringActionException(description: String = "") : DescribedException(description) {

    object ActionNotAllowedException : EnduringActionException()
    object ActionUnknownException : EnduringActionException()
    object ActionTimeoutException : EnduringActionException()
    object FunctionNotFoundException : EnduringActionException()
    object ActionFailedException : EnduringActionException()
    /**
     * As a data class, two instances with the same functionId and actionId compare equal.
     */
    data class EnduringActionNotFoundException(val functionId: Int, val actionId: Int) :
        EnduringActionException()
}
