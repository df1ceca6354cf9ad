/*
 * Source of pairing information that fails with a PairingException.
 */
package pairing4

import app.quarozo.PairingInformation
import pairingmodel.PairingException

interface SystemInformationSource {
    @Throws(PairingException::class)
    suspend fun getSystemInformation(): PairingInformation
}
