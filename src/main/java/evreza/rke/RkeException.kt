package evreza.rke

/**
 * Error with code, message and details, as reported in an error reply from Dart.
 */
class RkeException(
    val code: String,
    override val message: String?,
    val details: Any?
) : Throwable()
