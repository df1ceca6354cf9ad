/*
 * Builds the HK flavour of the remote providers at construction, mirroring the CN class. HK
 * refresh-token and ID-token use cases feed a combined refresh service, which a
 * TokenRefreshInterceptorHK wraps before it is handed to ExternalClients. The backendClientHk from
 * ExternalClients backs one Retrofit that creates the five provider interfaces. Initializers run
 * in declaration order, so each field may use only those declared above it. No CredentialStore is
 * taken, so neither HK use case receives one.
 */
package app.network

import app.auth.TokenRefreshServiceHK
import app.auth.TokenRefreshServiceHKImpl
import app.auth2.RefreshIdTokenUseCaseHK
import app.auth2.RefreshTokenUseCaseHK
import app.network.interceptor.TokenRefreshInterceptorHK
import app.settings.TokenStore
import app.widget10.TokenManager
import app.logging2.WidgetLogger
import quamevia.QuameviaConfig
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TogglesRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TripsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleDemandsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleImageRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleStateRemoteProvider
import network.client.ExternalClientProvider
import network.client.ExternalClients
import network.client.NetworkInterceptorSubmodule
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SecondaryRemoteProviders(
    settingsPreferenceStorage: TokenStore,
    appDataCoordinator: TokenManager,
    networkInterceptorSubmodule: NetworkInterceptorSubmodule,
    attestationProvider: QuameviaConfig,
    widgetLogger: WidgetLogger
) : RemoteProviders{

    /**
     * Both HK use cases pair errorHandler with the submodule's headerInterceptor, where the CN
     * class passes brandConfig instead.
     */
    private val tokenBasedServiceHK : RefreshTokenUseCaseHK = RefreshTokenUseCaseHK(
        appDataCoordinator = appDataCoordinator,
        settingsPreferenceStorage = settingsPreferenceStorage,
        attestationProvider = attestationProvider,
        uniqueRequestInterceptor = networkInterceptorSubmodule.errorHandler,
        headerInterceptor = networkInterceptorSubmodule.headerInterceptor,
        logger = widgetLogger
    )
    /**
     * Built from the same inputs as the refresh-token use case just above.
     */
    private val tokenBasedRefreshServiceHK : RefreshIdTokenUseCaseHK = RefreshIdTokenUseCaseHK(
        appDataCoordinator = appDataCoordinator,
        settingsPreferenceStorage = settingsPreferenceStorage,
        attestationProvider = attestationProvider,
        uniqueRequestInterceptor = networkInterceptorSubmodule.errorHandler,
        headerInterceptor = networkInterceptorSubmodule.headerInterceptor,
        logger = widgetLogger
    )
    /**
     * The refresh-token and ID-token use cases are combined into the service the interceptor calls.
     */
    private val tokenRefreshServiceHK : TokenRefreshServiceHK = TokenRefreshServiceHKImpl(
        refreshTokenUseCase = tokenBasedServiceHK,
        refreshIdTokenUseCase = tokenBasedRefreshServiceHK
    )

    /**
     * Reads from settingsPreferenceStorage and refreshes through the combined service; it links
     * token refresh to the client built next.
     */
    private val appTokenInterceptor : TokenRefreshInterceptorHK = TokenRefreshInterceptorHK(
        tokenRefreshService = tokenRefreshServiceHK,
        settingsPreferenceStorage = settingsPreferenceStorage,
        logger = widgetLogger
    )

    private val appClientProvider : ExternalClientProvider = ExternalClients(
        attestationProvider = attestationProvider,
        networkInterceptorSubmodule = networkInterceptorSubmodule,
        tokenRefreshInterceptor = appTokenInterceptor
    )

    /**
     * The base URL comes from getOmcApiHost2 once, at construction, and backendClientHk is used
     * rather than backendClient or backendClientCn.
     */
    private val version2PrivateHKRetrofit : Retrofit = Retrofit.Builder()
        .baseUrl(settingsPreferenceStorage.getOmcApiHost2())
        .client(appClientProvider.backendClientHk)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Five proxies from one Retrofit, so they share its base URL, converter and HTTP client.
     */
    override val togglesProvider: TogglesRemoteProvider = version2PrivateHKRetrofit.create(TogglesRemoteProvider::class.java)
    override val tripsProvider: TripsRemoteProvider = version2PrivateHKRetrofit.create(TripsRemoteProvider::class.java)
    override val vehicleDemandsProvider: VehicleDemandsRemoteProvider = version2PrivateHKRetrofit.create(VehicleDemandsRemoteProvider::class.java)
    override val vehicleImageProvider: VehicleImageRemoteProvider = version2PrivateHKRetrofit.create(VehicleImageRemoteProvider::class.java)
    override val vehicleStateProvider: VehicleStateRemoteProvider = version2PrivateHKRetrofit.create(VehicleStateRemoteProvider::class.java)
}
