/*
 * Receives an asynchronous outcome: a nullable result, or a nullable error.
 */
package app.evreza.model

interface ResultCallback<R> {
    fun onResult(result: R?)
    fun onError(error: Throwable?)
}
