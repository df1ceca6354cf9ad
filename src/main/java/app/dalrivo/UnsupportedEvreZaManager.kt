/*
 * Implements EvreZaManager2 as a back end that supports nothing. Availability and readiness answer
 * false, and creation possibility answers NOT_SUPPORTED. Getters and activation throw
 * EvreZaException, while listener, wallet, registration and disconnect calls return with no
 * effect. No state is kept, so calls may come in any order.
 */
package app.dalrivo

import android.app.Activity

import app.evreza.model.CreatePossibility
import app.evreza.model.EvreZaData2
import app.evreza.model.EvreZaManager2
import app.evreza.model.EvreZaSignResponse
import app.evreza.model.FailureListener
import app.evreza.model.VehicleBrand
import app.evreza.model.WirelessTechnology

import app.solrivo.EvreZaException

/**
 * Placeholder manager that reports digital keys as unavailable. Query methods throw
 * EvreZaException, while actions silently do nothing.
 */
class UnsupportedEvreZaManager : EvreZaManager2 {
    /**
     * The listener is dropped rather than stored, so it is never called back.
     */
    override fun addFailureListener(listener: FailureListener) {
    }

    override fun openWalletPage(activity: Activity){
    }

    override fun isAvailable() = false

    override fun isReady() = false

    /**
     * Answers with a value instead of throwing, so this check can run before any call that would
     * throw.
     */
    override fun isCreateEvreZaPossible(): CreatePossibility {
        return CreatePossibility.NOT_SUPPORTED
    }

    @Throws(EvreZaException::class)
    override fun getEvreZa(id: String): EvreZaData2 {
        throw EvreZaException()
    }

    /**
     * All arguments are ignored and no exception is raised, so this call gives no sign that
     * nothing was registered.
     */
    override fun registerEvreZa(
        password: String,
        friendlyName: String,
        vehicleBrandIdentifier: String,
        nfcPlacementGraphicsIdentifier: String,
        flag: Boolean,
        appBrand: VehicleBrand,
        pairing: Int
    ) {
    }

    @Throws(EvreZaException::class)
    override fun listEvreZaIds(): List<String> {
        throw EvreZaException()
    }

    @Throws(EvreZaException::class)
    override fun getWirelessCapabilities(): List<WirelessTechnology> {
        throw EvreZaException()
    }


    /**
     * This is not a throw: it passes to the default body declared by EvreZaManager2, so the result
     * or failure is whatever that default gives.
     */
    override fun signData(identifier: String, data: ByteArray): EvreZaSignResponse {
        return super.signData(identifier, data)
    }

    /**
     * This is an action, yet it throws like the getters, so callers must handle EvreZaException
     * here.
     */
    @Throws(EvreZaException::class)
    override fun activateEvreZa(identifier: String?, value: Int) {
        throw EvreZaException()
    }

    override fun disconnect() {
    }

}
