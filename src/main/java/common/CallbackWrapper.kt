package common

import com.hihonor.cccapi.EvreZaCallback

/**
 * Hands the outcome of a framework call to the caller's callback.
 */
class CallbackWrapper<T>(private val callback: EvreZaCallback<T>) {
    fun onResult(result: T?) {
        callback.onResult(result)
    }

    fun onError(error: Throwable) {
        callback.onError(error)
    }
}
