/*
 * Declares what a digital-key provider must offer: attaching an activity and listener, listing,
 * reading, signing with, creating and deleting keys, and reporting device support. isConnected
 * defaults to false, so an implementation that does not override it reports itself as
 * disconnected.
 */
package syrivan

import android.app.Activity
import com.hihonor.cccapi.exception.UnspecifiedErrorException
import com.vivo.digitalkey.ccc.api.exception.WalletVersionTooOldException
import solrivo.EvreZaAppBrand
import solrivo.EvreZaCreationStatus
import solrivo.EnvironmentMessage
import keyerrors.KeyDeletionException

interface EvreZaProvider {

    fun disconnect()
    fun isConnected(): Boolean = false
    fun attachActivity(activity: Activity)
    fun setListener(listener: EnvironmentMessage)
    fun signData(evreZaId: String, data: ByteArray): EvreZaSignResponse
    fun getEvreZa(evreZaId: String): EvreZaData?
    @Throws(UnspecifiedErrorException::class, WalletVersionTooOldException::class, KeyDeletionException::class)
    fun deleteEvreZa(evreZaId: String)
    fun isCreateEvreZaPossible(): EvreZaCreationStatus
    fun isSupportedByDevice(): Boolean
    fun listEvreZaIds(): List<String>?
    fun requestCreateEvreZa(vehicleId: String, keyName: String, isDefault: Boolean, appBrand: EvreZaAppBrand)

}
