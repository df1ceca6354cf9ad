package app.network

import app.auth.TokenRefreshServiceHK
import app.auth.TokenRefreshServiceHKImpl
import app.auth2.RefreshIdTokenHkUseCase
import app.auth2.RefreshTokenUseCaseHK
import app.network.interceptor.TokenRefreshInterceptor2
import app.settings.TokenStore
import app.widget10.TokenManager
import app.logging2.WidgetLogger
import quamevia.QuameviaConfig
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TogglesRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TripsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleDemandsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleImageRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleStateRemoteProvider
import network.client.ClientProvider
import network.client.ExternalClients
import network.client.NetworkInterceptorSubmodule
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Same structure as EagerRemoteProviders but without a credential store. The use cases take
 * headerInterceptor instead of brandConfig, and the client is clientHk.
 */
class SecondaryRemoteProviders(
    settingsPreferenceStorage: TokenStore,
    appDataCoordinator: TokenManager,
    networkInterceptorSubmodule: NetworkInterceptorSubmodule,
    attestationProvider: QuameviaConfig,
    widgetLogger: WidgetLogger
) : RemoteProviders{

    private val tokenBasedServiceHK : RefreshTokenUseCaseHK = RefreshTokenUseCaseHK(
        appDataCoordinator = appDataCoordinator,
        settingsPreferenceStorage = settingsPreferenceStorage,
        attestationProvider = attestationProvider,
        errorHandler = networkInterceptorSubmodule.errorHandler,
        headerInterceptor = networkInterceptorSubmodule.headerInterceptor,
        widgetLogger = widgetLogger
    )
    /**
     * Shares the same stores, error handler and header interceptor as the refresh-token use case
     * above.
     */
    private val tokenBasedRefreshServiceHK : RefreshIdTokenHkUseCase = RefreshIdTokenHkUseCase(
        appDataCoordinator = appDataCoordinator,
        settingsPreferenceStorage = settingsPreferenceStorage,
        attestationProvider = attestationProvider,
        errorHandler = networkInterceptorSubmodule.errorHandler,
        headerInterceptor = networkInterceptorSubmodule.headerInterceptor,
        widgetLogger = widgetLogger
    )
    /**
     * The ID-token use case is passed under the parameter name tokenRefreshService.
     */
    private val tokenRefreshServiceHK : TokenRefreshServiceHK = TokenRefreshServiceHKImpl(
        tokenBasedService = tokenBasedServiceHK,
        tokenRefreshService = tokenBasedRefreshServiceHK
    )

    /**
     * Every request from these providers goes through this interceptor via appClientProvider.
     */
    private val appTokenInterceptor : TokenRefreshInterceptor2 = TokenRefreshInterceptor2(
        tokenRefreshService = tokenRefreshServiceHK,
        settingsPreferenceStorage = settingsPreferenceStorage,
        widgetLogger = widgetLogger
    )

    private val appClientProvider : ClientProvider = ExternalClients(
        attestationProvider = attestationProvider,
        networkInterceptorSubmodule = networkInterceptorSubmodule,
        tokenInterceptor = appTokenInterceptor
    )

    /**
     * omcApiHost2 is read once at construction. Retrofit rejects a base URL whose path does not
     * end in "/".
     */
    private val version2PrivateHKRetrofit : Retrofit = Retrofit.Builder()
        .baseUrl(settingsPreferenceStorage.omcApiHost2)
        .client(appClientProvider.clientHk)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * All five proxies share the one HK client and base URL.
     */
    override val togglesProvider: TogglesRemoteProvider = version2PrivateHKRetrofit.create(TogglesRemoteProvider::class.java)
    override val tripsProvider: TripsRemoteProvider = version2PrivateHKRetrofit.create(TripsRemoteProvider::class.java)
    override val vehicleDemandsProvider: VehicleDemandsRemoteProvider = version2PrivateHKRetrofit.create(VehicleDemandsRemoteProvider::class.java)
    override val vehicleImageProvider: VehicleImageRemoteProvider = version2PrivateHKRetrofit.create(VehicleImageRemoteProvider::class.java)
    override val vehicleStateProvider: VehicleStateRemoteProvider = version2PrivateHKRetrofit.create(VehicleStateRemoteProvider::class.java)
}
