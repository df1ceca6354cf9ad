/*
 * Implements RkeApi with no effect: each Boolean? method returns false, and each of the other
 * methods has an empty body, so no callback is ever invoked.
 */
package app.melmebex

import app.evreza.model.ResultCallback
import app.evreza.model.RkeApi
import app.evreza.model.RkeCallback
import app.evreza.model.VehicleListener

class NoOpEvreZaManager: RkeApi {
    override fun changeRkeStatusSubscription(
        evreZaId: String,
        excludeIds: IntArray,
        includeIds: IntArray,
        immediateUpdate: Boolean
    ): Boolean? {
        // Returns false, not null, even though the type allows null.
        return false
    }

    override fun continueRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int,
        data: ByteArray
    ): Boolean? {
        return false
    }

    /**
     * The callback is dropped without a call, so code that waits for it to answer isRkeSupported
     * never hears back.
     */
    override fun isRkeSupported(evreZaId: String, callback: ResultCallback<Boolean>) {}

    override fun registerEvreZaEventCallback2(
        evreZaId: String,
        eventCallback: VehicleListener
    ) {}

    /**
     * Nothing is registered, so no RKE events reach rkeCallback.
     */
    override fun registerRkeCallback2(evreZaId: String, rkeCallback: RkeCallback) {}

    override fun requestRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int
    ): Boolean? {
        return false
    }

    override fun requestRkeStatus(evreZaId: String, functions: IntArray?): Boolean? {
        return false
    }

    override fun sendVehicleOemAppMessage(evreZaId: String, message: ByteArray): Boolean? {
        return false
    }

    override fun stopRkeAction(evreZaId: String, functionId: Int, actionId: Int): Boolean? {
        return false
    }

    /**
     * Empty, like the register methods, which record nothing to remove.
     */
    override fun unregisterEvreZaEventCallback(evreZaId: String) {}

    override fun unregisterRkeCallback(evreZaId: String) {}
}
