package app.melmebex

import app.evreza.model.RkeCallback
import com.vivo.digitalkey.ccc.api.DigitalKeyRkeCallback

/**
 * OEM RKE 回调
 *
 * 将 {@link DigitalKeyRkeCallback} 的事件原样转发给 {@link RkeCallback}
 */
internal class RkeCallbackAdapter(private val callback: RkeCallback) : DigitalKeyRkeCallback() {

    /**
     * evreZaId and data may be null. They are forwarded as is, with no filtering by key or
     * function.
     */
    override fun onFunctionStatus(evreZaId: String?, functionId: Int, status: Int, data: ByteArray?) {
        callback.onFunctionStatus(evreZaId, functionId, status, data)
    }

    override fun onSubscriptionStatus(evreZaId: String?, status: Int) {
        callback.onSubscriptionStatus(evreZaId, status)
    }

    /**
     * Forwarded unchanged. Nothing here answers the confirmation; that is left to
     * continueRkeAction.
     */
    override fun onEnduringConfirmation(
        evreZaId: String?, functionId: Int, actionId: Int,
        data: ByteArray?
    ) {
        callback.onEnduringConfirmation(evreZaId, functionId, actionId, data)
    }

    /**
     * result is passed through as the raw framework integer without interpretation.
     */
    override fun onExecutionStatus(
        evreZaId: String?, functionId: Int, actionId: Int,
        result: Int
    ) {
        callback.onExecutionStatus(evreZaId, functionId, actionId, result)
    }
}
