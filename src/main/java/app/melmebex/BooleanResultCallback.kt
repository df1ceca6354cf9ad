/*
 * Adapts an SDK Boolean callback to the model's ResultCallback for isRkeSupported, reading a null
 * result as false and passing errors through unchanged.
 */
package app.melmebex

class BooleanResultCallback(private val callback: app.evreza.model.ResultCallback<Boolean>) : app.evreza.sdk.ResultCallback<Boolean> {
    override fun onResult(result: Boolean?) {
        callback.onResult(result ?: false)
    }

    override fun onError(error: Throwable) {
        callback.onError(error)
    }
}
