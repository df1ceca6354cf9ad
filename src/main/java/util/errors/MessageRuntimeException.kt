/*
 * Unchecked exception carrying a message and an optional, nullable cause.
 */
package util.errors

class MessageRuntimeException(
    message: String,
    exception: Throwable?,
) : RuntimeException(message, exception) {
    constructor(message: String) : this(message, null)
}
