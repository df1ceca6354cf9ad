/*
 * Connects a phone to a vehicle by wiring discovery, connection, provider and pairing services
 * behind the VehicleConnector interface and managing their lifetime. One process-wide instance is
 * built by init from the application context and is then fetched with getInstance.
 * registerListener gives the caller's PairingCallback to both pairing providers, starts three
 * services and launches four coroutines that collect pairing, Wi-Fi and token-usage flows. stop
 * undoes each of those steps. Credentials and consent state are exposed as flows derived from the
 * injected providers, and calls are expected in the order init, getInstance, registerListener,
 * stop.
 */
package carconnection2

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import app.bluetooth.ProviderService
import app.connection.ConnectionController
import app.discovery.DiscoveryController
import app.exchange.Connector
import app.quarozo.AccessCredentials
import app.quarozo.FeatureService
import app.quarozo.FeatureServicesSource
import app.quarozo.PairingCallback
import app.quarozo.VehicleConnector
import app.quarozo.VehicleDataSource
import app.wifi.ConnectToWifiProvider
import app.raltedex.WifiAutomaticPairingService
import session.SessionStore
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import pairing.PairingResult
import pairing.VehicleUserConsentState
import pairing2.PairingTokenUsage
import pairing2.TokenUsageSource
import pairing2.UserConsentStateSource
import pairing3.PairingProvider
import timber.log.Timber
import vehicle.store.VehicleIdStore

/**
 * Mobile Car Connection entry class.
 */
class CarConnectionEvo @VisibleForTesting constructor(
    private val nsdDiscoveryService: DiscoveryController,
    private val welcomeService: ConnectionController,
    private val wifiAutomaticPairingServiceProvider: PairingProvider,
    private val bleAutomaticPairingServiceProvider: PairingProvider,
    private val vehicleIdentificationRepository: VehicleIdStore,
    private val dispatcher: CoroutineDispatcher,
    private val connectToWifiProvider: ConnectToWifiProvider,
    private val userConsentStateProvider: UserConsentStateSource,
    private val pairingTokenUsageProvider: TokenUsageSource,
    val smeServiceFactory: Connector,
    val quaroZoService: ProviderService,
    val xrayService: VehicleDataSource,
    private val featureServices: FeatureServicesSource
) : VehicleConnector {

    /**
     * Resolves each dependency from the service locator by class and fixes the dispatcher to
     * Dispatchers.IO, so a different dispatcher can only be passed through the primary
     * constructor.
     */
    constructor(
        dependencyContainer: ServiceLocator
    ) : this(
        nsdDiscoveryService = dependencyContainer.resolve(DiscoveryController::class.java),
        welcomeService = dependencyContainer.resolve(ConnectionController::class.java),
        wifiAutomaticPairingServiceProvider = dependencyContainer.resolve(
            WifiAutomaticPairingService::class.java
        ),
        bleAutomaticPairingServiceProvider = dependencyContainer.resolve(SessionStore::class.java),
        vehicleIdentificationRepository = dependencyContainer.resolve(VehicleIdStore::class.java),
        dispatcher = Dispatchers.IO,
        connectToWifiProvider = dependencyContainer.resolve(ConnectToWifiProvider::class.java),
        quaroZoService = dependencyContainer.resolve(
            ProviderService::class.java
        ),
        userConsentStateProvider = dependencyContainer.resolve(UserConsentStateSource::class.java),
        pairingTokenUsageProvider = dependencyContainer.resolve(
            TokenUsageSource::class.java
        ),
        smeServiceFactory = dependencyContainer.resolve(Connector::class.java),
        xrayService = dependencyContainer.resolve(VehicleDataSource::class.java),
        featureServices = dependencyContainer.resolve(FeatureServicesSource::class.java)
    )

    override fun observeConnectionState(): Flow<VehicleUserConsentState> =
        userConsentStateProvider.consentStateFlow()


    /**
     * Requires API 29, which init already enforces before any instance exists.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun registerListener(pairingDelegate: PairingCallback) {
        Timber.d("EVO: start()")

        // Both providers receive the same callback, and stop clears it again by passing null.
        wifiAutomaticPairingServiceProvider.setDelegate(pairingDelegate)
        bleAutomaticPairingServiceProvider.setDelegate(pairingDelegate)

        // Services are started before the collectors are launched, and stop shuts them down in
        // this same order.
        nsdDiscoveryService.start()
        quaroZoService.start()
        welcomeService.start()

        // Each job runs in its own parentless CoroutineScope on the dispatcher, so cancelling the
        // stored Job in stop is the only thing in this class that ends it.
        bleAutomaticPairingJob = CoroutineScope(dispatcher).launch {
            bleAutomaticPairingServiceProvider.pairingFlow.collect {
                Timber.d("EVO: $it")
            }
        }

        wifiAutomaticPairingJob = CoroutineScope(dispatcher).launch {
            wifiAutomaticPairingServiceProvider.pairingFlow.collect {
                val service = it.service
                // return@collect ends handling of this one emission only, and the collector keeps
                // receiving later pairings.
                if (service == null) {
                    Timber.w("EVO: PairingService is null")
                    return@collect
                }

                // This inner collect suspends the outer lambda, so the next pairing from
                // pairingFlow is handled only after this service's flow completes or the job is
                // cancelled. Non-null identifications are saved, and null ones are ignored.
                service.connectionStateFlow.collect { vehicleIdentification ->
                    if (vehicleIdentification != null) {
                        vehicleIdentificationRepository.save(vehicleIdentification)
                    }
                }
            }
        }

        connectToWifiJob = CoroutineScope(dispatcher).launch {
            connectToWifiProvider.connectToWifiFlow.collect {
                Timber.d("EVO: connectToWifi: $it")
            }
        }

        // Successful usage calls registerPairing with the pairing info, extended info and token,
        // while Failed usage calls sendToken with the token and pairing info.
        pairingTokenUsageJob = CoroutineScope((dispatcher)).launch {
            pairingTokenUsageProvider.getUsageFlow().collect {
                when (it) {
                    is PairingTokenUsage.Successful -> {
                        Timber.d("EVO: calling pairingDidSucceed with: $it")
                        pairingDelegate.registerPairing(
                            it.pairingInformation,
                            it.extendedPairingInformation,
                            it.token
                        )
                    }

                    is PairingTokenUsage.Failed -> {
                        Timber.d("EVO: calling pairingDidFailDueTo with: $it")
                        pairingDelegate.sendToken(it.token, it.pairingInformation)
                    }
                }
            }
        }

    }


    /**
     * These are assigned only in registerListener, and stop reads all four, so calling stop first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var bleAutomaticPairingJob: Job
    private lateinit var wifiAutomaticPairingJob: Job
    private lateinit var connectToWifiJob: Job
    private lateinit var pairingTokenUsageJob: Job


    /**
     * Delegates through getFeatureServicesSource to the injected source.
     */
    override fun observeFeatureServices(): Flow<List<FeatureService>> =
        getFeatureServicesSource().observeFeatureServices()

    override fun getFeatureServicesSource(): FeatureServicesSource = featureServices

    /**
     * Maps each Wi-Fi pairing to a flow of credentials built from its result state. flatMapLatest
     * switches to the newest pairing's flow, so when a second pairing arrives, results from the
     * first are no longer emitted.
     */
    override fun observeCredentials(): Flow<AccessCredentials?> {
        return wifiAutomaticPairingServiceProvider.pairingFlow.map { pairing ->
            return@map pairing.pairingResultStateFlow.map { result ->
                if (result != null) {
                    Timber.d("EVO: received pairingResult: $result")
                }
                // Only a Successful result yields credentials, built from clientCert and clientKey
                // as PEM strings; null or any other result emits null.
                when (result) {
                    is PairingResult.Successful -> result.pairingSuccessful.run {
                        AccessCredentials(
                            clientCertificateAsPem = this.clientCert,
                            privateKeyAsPem = this.clientKey
                        )
                    }

                    else -> {
                        null
                    }
                }
            }
        }.flatMapLatest { it }
    }

    /**
     * Cancels the jobs without waiting for them to finish, so collectors may still be completing
     * when this returns.
     */
    override fun stop() {
        Timber.d("EVO: stop()")
        nsdDiscoveryService.stop()
        quaroZoService.stop()
        welcomeService.stop()

        wifiAutomaticPairingServiceProvider.setDelegate(null)
        bleAutomaticPairingServiceProvider.setDelegate(null)

        wifiAutomaticPairingJob.cancel()
        bleAutomaticPairingJob.cancel()
        connectToWifiJob.cancel()
        pairingTokenUsageJob.cancel()
    }

    companion object {

        /**
         * Set only by init, and nothing in this class resets it to null.
         */
        private var instance: CarConnectionEvo? = null

        /**
         * Uses error(), so it throws IllegalStateException when init has not run.
         */
        fun getInstance(): CarConnectionEvo {
            if (instance == null) {
                error("you need to init the CarConnection prior to getting it")
            } else return instance as CarConnectionEvo
        }

        /**
         * Synchronized on the companion, so two concurrent init calls cannot both pass the null
         * check and both assign.
         */
        @Synchronized
        fun init(context: Context, fakes: List<TypedInstance<*>>? = null) {


            // A second init throws even when it is given different fakes.
            if (instance != null) {
                throw ConnectionException("It is not supported to initialize the Library multiple times. Please restart the app, if you want to change fakes")
            }

            // The version check runs before construction, so on an older device init throws and
            // instance stays null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val errorMessage =
                    "EVO: The Android Carconnection evo library can only be used with minsdk 29 or higher"
                Timber.e(errorMessage)
                throw ConnectionException(errorMessage)
            }

            // Builds the graph from applicationContext rather than the given context, so the
            // long-lived singleton does not depend on whichever component called init. The fakes,
            // which may be null, are passed straight to the builder.
            instance = CarConnectionEvo(
                DependencyGraphBuilder().buildComponent(
                    context.applicationContext,
                    fakes
                )
            )
        }
    }
}
