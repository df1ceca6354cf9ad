/*
 * Receives the failing function's name and its message, which may be null.
 */
package app.evreza.model

interface FailureListener {
    fun onFailure(functionName: String, message: String?)
}
