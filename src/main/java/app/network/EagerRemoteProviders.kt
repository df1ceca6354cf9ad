/*
 * Builds the CN flavour of the remote providers, all at construction time. The refresh-token and
 * ID-token use cases are combined into one refresh service. That service is wrapped in an
 * interceptor and handed to ExternalClients, whose backendClientCn backs a single Retrofit that
 * creates all five provider interfaces. Property initializers run top to bottom, so each
 * declaration may only use those above it. The base URL is read from settingsPreferenceStorage
 * once, during construction.
 */
package app.network

import app.auth.TokenRefreshServiceCN
import app.auth.TokenRefreshServiceCNImpl
import app.auth2.RefreshIdTokenUseCaseCN
import app.auth2.RefreshTokenUseCaseCN
import app.network.interceptor.TokenRefreshInterceptorCN
import app.settings.TokenStore
import app.widget10.CredentialStore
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

class EagerRemoteProviders(
    settingsPreferenceStorage: TokenStore,
    cnEncryptionManager: CredentialStore,
    appDataCoordinator: TokenManager,
    networkInterceptorSubmodule: NetworkInterceptorSubmodule,
    attestationProvider: QuameviaConfig,
    widgetLogger: WidgetLogger
) : RemoteProviders{

    /**
     * Both CN use cases take errorHandler as the unique request interceptor and brandConfig as the
     * header interceptor, while the HK class passes headerInterceptor instead.
     */
    private val tokenBasedServiceCN : RefreshTokenUseCaseCN = RefreshTokenUseCaseCN(
        appDataCoordinator = appDataCoordinator,
        settingsPreferenceStorage = settingsPreferenceStorage,
        cnEncryptionManager = cnEncryptionManager,
        attestationProvider = attestationProvider,
        uniqueRequestInterceptor = networkInterceptorSubmodule.errorHandler,
        headerInterceptor = networkInterceptorSubmodule.brandConfig,
        logger = widgetLogger
    )
    private val tokenBasedRefreshServiceCN : RefreshIdTokenUseCaseCN = RefreshIdTokenUseCaseCN(
        appDataCoordinator = appDataCoordinator,
        settingsPreferenceStorage = settingsPreferenceStorage,
        attestationProvider = attestationProvider,
        uniqueRequestInterceptor = networkInterceptorSubmodule.errorHandler,
        headerInterceptor = networkInterceptorSubmodule.brandConfig,
        cnEncryptionManager = cnEncryptionManager,
        logger = widgetLogger
    )

    /**
     * One refresh service holds both use cases, so both token kinds are refreshed through the same
     * object.
     */
    private val tokenRefreshServiceCN : TokenRefreshServiceCN = TokenRefreshServiceCNImpl(
        refreshTokenUseCase = tokenBasedServiceCN,
        refreshIdTokenUseCase = tokenBasedRefreshServiceCN
    )
    /**
     * This interceptor links token refresh to the client provider built next, so it must be
     * declared before ExternalClients.
     */
    private val cnTokenInterceptor : TokenRefreshInterceptorCN = TokenRefreshInterceptorCN(
        tokenRefreshService = tokenRefreshServiceCN,
        settingsPreferenceStorage = settingsPreferenceStorage,
        logger = widgetLogger
    )

    private val nextClientProvider : ExternalClientProvider = ExternalClients(
        attestationProvider = attestationProvider,
        networkInterceptorSubmodule = networkInterceptorSubmodule,
        tokenRefreshInterceptor = cnTokenInterceptor
    )

    /**
     * backendClientCn, not backendClient or backendClientHk, is the client used here;
     * GsonConverterFactory converts request and response bodies as JSON.
     */
    private val version2PrivateCNRetrofit : Retrofit = Retrofit.Builder()
        .baseUrl(settingsPreferenceStorage.getOmcApiHost2())
        .client(nextClientProvider.backendClientCn)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Each create call returns a Retrofit proxy for the interface, and all five share this
     * Retrofit and its client.
     */
    override val togglesProvider: TogglesRemoteProvider = version2PrivateCNRetrofit.create(TogglesRemoteProvider::class.java)
    override val tripsProvider: TripsRemoteProvider = version2PrivateCNRetrofit.create(TripsRemoteProvider::class.java)
    override val vehicleDemandsProvider: VehicleDemandsRemoteProvider = version2PrivateCNRetrofit.create(VehicleDemandsRemoteProvider::class.java)
    override val vehicleImageProvider: VehicleImageRemoteProvider = version2PrivateCNRetrofit.create(VehicleImageRemoteProvider::class.java)
    override val vehicleStateProvider: VehicleStateRemoteProvider = version2PrivateCNRetrofit.create(VehicleStateRemoteProvider::class.java)
}
