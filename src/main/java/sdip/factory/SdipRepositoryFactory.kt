/*
 * Builds the system-information source by wrapping the given SdipCoreService and installation-id
 * source in a SystemInformationService, which callers see only as a SystemInformationSource.
 */
package sdip.factory

import pairing2.InstallationIdSource
import pairing4.SystemInformationService
import pairing4.SystemInformationSource
import sdip.service.SdipCoreService

class SdipRepositoryFactory {
    fun createSdipRepository(
        sdipCoreService: SdipCoreService,
        appInstallationIdProvider: InstallationIdSource
    ): SystemInformationSource {
        return SystemInformationService(sdipCoreService, appInstallationIdProvider)
    }
}
