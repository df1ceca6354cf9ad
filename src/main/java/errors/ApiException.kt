/*
 * Throwable that carries an error code, an optional message and arbitrary details.
 */
package errors

class ApiException(
    val code: String,
    override val message: String?,
    val details: Any?
    ) : Throwable()
