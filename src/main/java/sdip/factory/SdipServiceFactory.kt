/*
 * Creates a PairingService around the given SdipCoreService and returns it as the aliased
 * PairingService2 type.
 */
package sdip.factory

import pairing4.PairingService
import pairing4.PairingService2 as PairingSource
import sdip.service.SdipCoreService

class SdipServiceFactory {

    fun createService(
        sdipCoreService: SdipCoreService,
    ): PairingSource {
        return PairingService(sdipCoreService)
    }

}
