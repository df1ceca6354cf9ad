/*
 * Builds the default remote providers, whose token refresh service combines a refresh-token use
 * case with a three-step authentication use case. The authentication use cases reach the backend
 * through InternalClients, which is built without a token interceptor argument. The provider
 * endpoints go through ExternalClients, which is built with the TokenRefreshInterceptor.
 * Everything up to that client provider is built at construction in declaration order, and the
 * base URL is read only when a provider is first requested.
 */
package app.network

import app.auth.TokenRefreshService
import app.auth.TokenRefreshServiceImpl
import app.auth2.AuthenticateRedirectUseCase
import app.auth2.GetAuthConfigUseCase
import app.auth2.GetAuthorizationStringUseCase
import app.auth2.PkceCodes
import app.auth2.PkceCodesImpl
import app.auth2.RefreshAuthTokenUseCase
import app.auth2.RefreshIdTokenUseCase
import app.auth2.RefreshTokenUseCase
import app.auth2.ThreeStepAuthenticationUseCase
import app.network.interceptor.TokenRefreshInterceptor
import app.settings.TokenStore
import app.widget10.AuthRedirectParser
import app.widget10.AuthRedirectParserImpl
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
import network.client.InternalClients
import network.client.NetworkInterceptorSubmodule
import kotlinx.datetime.Clock
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LazyRemoteProviders(
    settingsPreferenceStorage: TokenStore,
    clock: Clock,
    widgetLogger: WidgetLogger,
    appDataCoordinator: TokenManager,
    networkInterceptorSubmodule: NetworkInterceptorSubmodule,
    attestationProvider: QuameviaConfig,
) : RemoteProviders{
    /**
     * Both are created here and shared: the PKCE codes go only to the three-step use case, and the
     * redirect parser goes to the redirect and authorization-string use cases.
     */
    private val pkceCodesProvider : PkceCodes = PkceCodesImpl()
    private val authRedirectParser : AuthRedirectParser = AuthRedirectParserImpl()

    /**
     * One internal client provider shared by all five network-using auth use cases below.
     */
    private val internalClientProvider = InternalClients(
        attestationProvider = attestationProvider,
        networkInterceptorSubmodule = networkInterceptorSubmodule
    )

    /**
     * Used twice, by the three-step authentication and by the refresh-token use case, so both read
     * the auth configuration through one instance.
     */
    private val getAuthConfigUseCase : GetAuthConfigUseCase = GetAuthConfigUseCase(
        settingsPreferenceStorage = settingsPreferenceStorage,
        appDataCoordinator = appDataCoordinator,
        innerNetworkOkHttpClientSubmodule = internalClientProvider
    )

    private val authenticateRedirectUseCase : AuthenticateRedirectUseCase = AuthenticateRedirectUseCase(
        urlManager = authRedirectParser,
        widgetLogger = widgetLogger,
        innerNetworkOkHttpClientSubmodule = internalClientProvider
    )

    private val getAuthorizationStringUseCase : GetAuthorizationStringUseCase =
        GetAuthorizationStringUseCase(
            urlManager = authRedirectParser,
            innerNetworkOkHttpClientSubmodule = internalClientProvider
        )

    private val refreshIdTokenUseCase : RefreshIdTokenUseCase = RefreshIdTokenUseCase(
        appDataCoordinator = appDataCoordinator,
        settingsPreferenceStorage = settingsPreferenceStorage,
        widgetLogger = widgetLogger,
        innerNetworkOkHttpClientSubmodule = internalClientProvider
    )

    /**
     * Combines the config, authorization-string, redirect and ID-token use cases with the PKCE
     * codes, so it must be declared after all of them.
     */
    private val threeStepAuthenticationUseCase : ThreeStepAuthenticationUseCase =
        ThreeStepAuthenticationUseCase(
            settingsPreferenceStorage = settingsPreferenceStorage,
            appDataCoordinator = appDataCoordinator,
            refreshIdTokenUseCase = refreshIdTokenUseCase,
            authCodeManager = pkceCodesProvider,
            authenticateRedirectUseCase = authenticateRedirectUseCase,
            getAuthorizationStringUseCase = getAuthorizationStringUseCase,
            getAuthConfigUseCase = getAuthConfigUseCase,
            widgetLogger = widgetLogger
        )
    private val refreshAuthTokenUseCase : RefreshAuthTokenUseCase = RefreshAuthTokenUseCase(
        settingsPreferenceStorage = settingsPreferenceStorage,
        innerNetworkOkHttpClientSubmodule = internalClientProvider
    )
    /**
     * Wraps refreshAuthTokenUseCase together with the shared auth config use case.
     */
    private val refreshTokenUseCase : RefreshTokenUseCase = RefreshTokenUseCase(
        refreshAuthTokenUseCase = refreshAuthTokenUseCase,
        getAuthConfigUseCase = getAuthConfigUseCase,
        appDataCoordinator = appDataCoordinator,
        widgetLogger = widgetLogger
    )
    /**
     * The service handed to the interceptor holds both paths, the plain refresh and the three-step
     * authentication.
     */
    private val tokenRefreshService : TokenRefreshService = TokenRefreshServiceImpl(
        refreshTokenUseCase = refreshTokenUseCase,
        threeStepAuthenticationUseCase = threeStepAuthenticationUseCase
    )
    /**
     * Unlike the CN and HK interceptors, this one also receives the clock.
     */
    private val nextTokenInterceptor : TokenRefreshInterceptor = TokenRefreshInterceptor(
        tokenRefreshService = tokenRefreshService,
        settingsPreferenceStorage = settingsPreferenceStorage,
        clock = clock,
        widgetLogger = widgetLogger
    )

    private val nextClientProvider : ExternalClientProvider = ExternalClients(
        attestationProvider = attestationProvider,
        networkInterceptorSubmodule = networkInterceptorSubmodule,
        tokenRefreshInterceptor = nextTokenInterceptor
    )

    // Retrofit and the providers are only built on first access.
    private val retrofit : Retrofit by lazy{
        // getOmcApiHost2 is read on the first provider access, so a host stored after construction
        // but before that access is used. Kotlin's default lazy mode is synchronized, so
        // concurrent first calls build only one Retrofit.
        Retrofit.Builder()
            .baseUrl(settingsPreferenceStorage.getOmcApiHost2())
            .client(nextClientProvider.backendClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each provider is also lazy: reading one creates only that proxy, though it forces the shared
     * Retrofit to be built.
     */
    override val vehicleImageProvider: VehicleImageRemoteProvider by lazy {
        retrofit.create(VehicleImageRemoteProvider::class.java)
    }
    override val vehicleStateProvider: VehicleStateRemoteProvider by lazy {
        retrofit.create(VehicleStateRemoteProvider::class.java)
    }
    override val vehicleDemandsProvider: VehicleDemandsRemoteProvider by lazy {
        retrofit.create(VehicleDemandsRemoteProvider::class.java)
    }
    override val togglesProvider: TogglesRemoteProvider by lazy {
        retrofit.create(TogglesRemoteProvider::class.java)
    }
    override val tripsProvider: TripsRemoteProvider by lazy {
        retrofit.create(TripsRemoteProvider::class.java)
    }
}
