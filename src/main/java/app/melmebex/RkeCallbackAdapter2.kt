/*
 * Adapts the SDK's RkeStatusListener to the model's RkeCallback by passing each of the four events
 * on with the same arguments in the same order. EvreZaManager4 builds one per registerRkeCallback2
 * call and registers it with EvreZaManager2 under the given evreZaId.
 */
package app.melmebex

import app.evreza.model.RkeCallback
import app.evreza.sdk.RkeStatusListener

class RkeCallbackAdapter2(
    private val callback: RkeCallback
) : RkeStatusListener {
    override fun onEnduringConfirmation(evreZaId: String, functionId: Int, actionId: Int, data: ByteArray) {
        callback.onEnduringConfirmation(evreZaId, functionId, actionId, data)
    }

    override fun onExecutionStatus(
        evreZaId: String,
        id: Int,
        actionId: Int,
        status: Int
    ) {
        callback.onExecutionStatus(evreZaId, id, actionId, status)
    }

    override fun onFunctionStatus(evreZaId: String, id: Int, status: Int, data: ByteArray) {
        callback.onFunctionStatus(evreZaId, id, status, data)
    }

    override fun onSubscriptionStatus(evreZaId: String, id: Int) {
        callback.onSubscriptionStatus(evreZaId, id)
    }
}
