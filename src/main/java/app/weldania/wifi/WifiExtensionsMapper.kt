package app.weldania.wifi

import android.net.Uri
import vehicle.ExtensionInfo
import app.quarozo.FeatureService
import app.raltedex.PreferenceStore
import app.raltedex.SdipCoreServiceProvider
import di.ServiceLocator
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Maps extension information from WiFi service discovery to FeatureService objects.
 *
 * This class is responsible for parsing URI strings containing WiFi connection information
 * and converting them into FeatureService objects that the application can use.
 *
 * @property sdipCoreService SDIP core service provider
 */
class WifiExtensionsMapper(
    private val sdipCoreService: SdipCoreServiceProvider,
) {

    /**
     * Secondary constructor that resolves dependencies from a ServiceLocator.
     *
     * @param dependencyContainer Container with dependency injection services
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        sdipCoreService = dependencyContainer.resolve(PreferenceStore::class.java),
    )

    /**
     * Converts extension information to a FeatureService object.
     *
     * This method:
     * 1. Takes the URI strings from the extension info
     * 2. Parses them into Uri objects
     * 3. Filters for SDIP WiFi URIs
     * 4. Maps to a FeatureService with connection details
     *
     * @param extensionInfo Information about a discovered extension/service
     * @return FeatureService object or null if parsing fails
     */
    suspend fun parseToFeatureService(extensionInfo: ExtensionInfo): FeatureService? {
        Timber.d("EVO: parse $extensionInfo to feature service")

        // Only the first URI that passes the filter is used. If the host is missing, it emits
        // null, and firstOrNull returns that null rather than trying later URIs. No matching URI
        // also gives null.
        return extensionInfo.serviceUrlList
            .asFlow()
            .map(Uri::parse)
            .filter { uri -> uri.scheme?.startsWith(SDIP_URI_SCHEME) == true }
            .map { uri ->
                val coreService = sdipCoreService.getSdipCoreServiceFlow().value
                // The value is read once and not awaited. If the core service has not been set
                // yet, the result is null.
                val ipAddress = coreService?.host
                if (ipAddress != null) {
                    FeatureService(
                        extensionInfo.serviceName,
                        extensionInfo.serviceType,
                        ipAddress,
                        uri.port,
                    ).also {
                        Timber.d("EVO: Parsed ${extensionInfo.serviceName} to $it")
                    }
                } else {
                    Timber.w("EVO: Could not parse extension info to feature service. " +
                            "SdipCoreService is: $coreService, ipAddress is null")
                    null
                }
            }.firstOrNull()
    }

    /**
     * Constants for URI scheme identification
     */
    private companion object {
        const val SDIP_URI_SCHEME = "sdip+wifi"
    }
}
