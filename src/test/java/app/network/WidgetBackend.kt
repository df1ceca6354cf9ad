package app.network

import android.content.SharedPreferences
import app.analytics.countly.CountlyAnalytics
import app.di.PreferencesProviderImpl
import app.di.ServiceContainer
import app.logging2.DebugFileLogger
import app.settings.SharedPrefsTokenStore
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.ConnectionState
import app.vehicle.MappingInfoModel
import app.vehicle.MappingStatus2
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.ProtocolType
import app.vehicle.VehicleAttributesModel
import app.vehicle.VehicleCapabilities
import app.vehicle.VehicleDataModel
import app.widget10.AuthRedirectParserImpl
import app.widget10.AuthTokenManager
import app.widget10.EnvironmentProviderImpl
import app.widget10.PackageVersionInfo
import app.widget10.RegionDetector
import app.widget10.SecureCredentialStore
import app.widget10.UnitHolder
import data.cache.AppConfigCacheImpl
import data.cache.RemoteToggleCacheImpl
import data.cache.TripsDataCacheImpl
import data.cache.VehicleDataCacheImpl
import data.cache.VehicleStateCacheImpl
import data.cache.WidgetErrorCacheImpl
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import network.client.NetworkInterceptorModule
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.robolectric.RuntimeEnvironment
import quamevia.QuameviaConfig
import testing.Dart
import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VehicleThemeType
import vehicle.mapping.VolumeUnit
import widget2.WidgetImageCleaner

/** The form fields of a recorded request. */
fun RecordedRequest.form(): Map<String, String> = body.clone().readUtf8().split('&').filter { it.isNotEmpty() }
    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

/**
 * The widget backend wired as app/di/ServiceContainer wires it (token store over Flutter's secure storage, caches,
 * interceptors, attestation, the remote providers of each region), with the REST host that Flutter stores pointed
 * at a local HTTPS server on 127.0.0.1.
 */
class WidgetBackend {
    val context = RuntimeEnvironment.getApplication()
    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()
    private val routes = mutableMapOf<String, ArrayDeque<MockResponse>>()
    val server = MockWebServer().apply {
        // Answers each path with the responses given for it, in turn; the last one stays.
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(routes) {
                val answers = routes[request.requestUrl!!.encodedPath] ?: return MockResponse().setResponseCode(404)
                if (answers.size > 1) answers.removeFirst() else answers.first()
            }
        }
        useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
    val url = "https://127.0.0.1:${server.port}"
    private val preferences = PreferencesProviderImpl(context)
    val secureStorage: SharedPreferences = preferences.loggerPreferences()
    val tokens = SharedPrefsTokenStore(secureStorage, context)
    private val gson = ServiceContainer.gson
    val appConfig = AppConfigCacheImpl(Clock.System, preferences.appConfigPreferences(), gson)
    val vehicleData = VehicleDataCacheImpl(Clock.System, preferences.vehicleDataPreferences(), gson)
    val vehicleState = VehicleStateCacheImpl(Clock.System, preferences.vehicleStatePreferences(), gson)
    val trips = TripsDataCacheImpl(Clock.System, preferences.tripsDataPreferences(), gson)
    val toggles = RemoteToggleCacheImpl(Clock.System, preferences.remoteTogglePreferences())
    val logger = DebugFileLogger(appConfig)
    val region = RegionDetector(context)
    private val brand = UnitHolder(appConfig)
    val tokenManager = AuthTokenManager(
        CountlyAnalytics(context, EnvironmentProviderImpl(region, AuthRedirectParserImpl(), context), brand, region),
        tokens, logger, Clock.System, vehicleData, trips, vehicleState,
        WidgetErrorCacheImpl(preferences.widgetErrorPreferences()), WidgetImageCleaner(context, vehicleData),
    )
    private val interceptors = NetworkInterceptorModule(region, brand, PackageVersionInfo(context), tokens, logger)
    private val attestation = QuameviaConfig(context, "", "", "", tokens, logger)

    init {
        // The app's clients trust the platform's certificates: the local server's is added for this run.
        val trusted = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("local", certificate.certificate) }
        val file = File.createTempFile("local-server", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trusted.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        // Flutter keeps the REST host in its secure storage, without a scheme.
        secure("omc_api_host", "127.0.0.1:${server.port}")
    }

    /** Writes [value] under [key] in Flutter's secure storage, as the Dart side does. */
    fun secure(key: String, value: String) = secureStorage.edit().putString(SECURE_PREFIX + key, value).commit()

    fun rowProviders() = LazyRemoteProviders(tokens, Clock.System, logger, tokenManager, interceptors, attestation)
    fun cnProviders() = EagerRemoteProviders(tokens, SecureCredentialStore(tokens, context), tokenManager, interceptors, attestation, logger)
    fun hkProviders() = SecondaryRemoteProviders(tokens, tokenManager, interceptors, attestation, logger)

    /** The vehicle and the app settings that Dart hands to the widgets. */
    fun signIn(vin: String = VIN, vehicleType: ConnectionState = ConnectionState.Connected) {
        appConfig.save(AppConfigDataModel(Brand.BmwBrand, VehicleThemeType(), DistanceUnit2.Miles, VolumeUnit.Gallons))
        vehicleData.save(VehicleDataModel(
            vin, emptyMap(), "i4", emptyList(),
            VehicleAttributesModel("2025-01-01T10:00:00Z", "i4", 2024, null, Brand.BmwBrand, PowertrainType.Electric,
                ModuleType.Atm2, ProtocolType.Mgu, "MGU_22"),
            MappingInfoModel(true, false, MappingStatus2.Confirmed, true), PowertrainType.Electric, ModuleType.Atm2,
            vehicleType, MappingStatus2.Confirmed, VehicleCapabilities(true, false),
        ))
    }

    /** Adds an answer of the local server for [path]. */
    fun route(path: String, response: MockResponse) = synchronized(routes) { routes.getOrPut(path) { ArrayDeque() }.add(response) }
    fun route(path: String, body: String, code: Int = 200) = route(path, MockResponse().setResponseCode(code).setBody(body))

    /** The requests the server received so far, in order. */
    fun requests(): List<RecordedRequest> = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.toList()

    /** Collects [flow] off the main thread, as the widgets do, while the main looper runs its work. */
    fun <T> first(flow: Flow<T>): T {
        var result: Result<T>? = null
        CoroutineScope(Dispatchers.IO).launch { result = runCatching { flow.first() } }
        Dart.idleUntil(30_000) { result != null }
        return result!!.getOrThrow()
    }

    fun close() {
        server.shutdown()
        System.clearProperty("javax.net.ssl.trustStore")
        System.clearProperty("javax.net.ssl.trustStorePassword")
    }

    companion object {
        const val VIN = "WBA11AA00T0000001"
        /** A vehicle state with two check control messages (one of engine oil) and two services (one OK). */
        const val STATE = """{"state": {"lastUpdatedAt": "2025-01-01T10:00:00Z", "currentMileage": 1234,
            "checkControlMessages": [{"type": "ENGINE_OIL"}, {"type": "BRAKE_PADS"}],
            "requiredServices": [{"status": "PENDING", "type": "BRAKE_FLUID"}, {"status": "OK", "type": "OIL"}]}}"""
        const val DEMANDS = """{"cbs": [{"status": "PENDING", "type": "VEHICLE_CHECK"}, {"status": "PENDING", "type": "OIL_CHANGE"}]}"""
        const val SECURE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_"
        private const val PASSWORD = "local"
    }
}
