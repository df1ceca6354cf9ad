/*
 * Contract that a wallet-specific digital key manager implements. It covers availability and
 * creation checks, key lookup and listing, registration and activation, and opening the wallet
 * page. Failures can reach listeners added through addFailureListener.
 */
package app.evreza.model

import android.app.Activity
import app.solrivo.EvreZaServiceException
import com.hihonor.cccapi.exception.UnspecifiedErrorException
import com.vivo.digitalkey.ccc.api.exception.WalletVersionTooOldException

interface EvreZaManager2 {
    fun addFailureListener(listener: FailureListener)
    fun disconnect()
    @Throws(EvreZaServiceException::class)
    fun getEvreZa(id: String): EvreZaData2?
    @Throws(EvreZaServiceException::class)
    fun getWirelessCapabilities(): List<WirelessTechnology>
    fun isAvailable(): Boolean
    fun isCreateEvreZaPossible(): CreatePossibility
    fun isReady(): Boolean
    @Throws(EvreZaServiceException::class)
    fun listEvreZaIds(): List<String>
    fun openWalletPage(activity: Activity)
    /**
     * The default throws NotImplementedError, so implementations without signing need not override
     * it.
     */
    fun signData(keyId: String, data: ByteArray): EvreZaSignResponse {
        throw NotImplementedError()
    }
    fun registerEvreZa(
        vehicleId: String,
        keyId: String,
        oemVin: String,
        brandVin: String,
        isInfotainmentKey: Boolean,
        vehicleBrand: VehicleBrand,
        keyType: Int
    )
    /**
     * The declared exceptions include vendor wallet library types, so Java callers must handle
     * them.
     */
    @Throws(
        UnspecifiedErrorException::class,
        WalletVersionTooOldException::class,
        EvreZaServiceException::class
    )
    fun activateEvreZa(keyId: String?, brandId: Int)
}
