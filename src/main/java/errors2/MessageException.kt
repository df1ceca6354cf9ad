package errors2

/**
 * Exception exposing a nullable message given at construction, with no cause.
 */
class MessageException(override val message: String?) : Exception()
