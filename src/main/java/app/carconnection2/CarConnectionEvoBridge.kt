/*
 * Forwards vehicle-connector state to a Flutter-side API and answers the connector's pairing
 * callbacks. On construction it starts five collectors on the deprioritized scope. Each one reads
 * one connector flow, converts every emission into a bridge model and launches the matching
 * flutterApi call on the main scope. Conversion therefore runs on the deprioritized dispatcher,
 * while Flutter is called from the main dispatcher. Pairing events arrive through the
 * PairingCallback overrides, and requestToken suspends its caller until Flutter answers. start
 * registers this object with the connector and stop stops the connector; the collectors begin in
 * init whether or not start is ever called.
 */
package app.carconnection2

import android.os.Build
import androidx.annotation.RequiresApi
import app.quarozo.ExtendedPairingInformation
import app.quarozo.FeatureAvailability
import app.quarozo.PairingCallback
import app.quarozo.PairingInformation
import app.quarozo.Token
import app.quarozo.VehicleConnector
import app.quarozo.VehicleFeatureServices
import bridge.BridgeAccessCredentials
import bridge.BridgeCarConnectionEvoFlutterApi
import bridge.BridgeCarConnectionEvoNativeApi
import bridge.BridgeExtendedPairingInformation
import bridge.BridgeFeatureService
import bridge.BridgeFeatureServicesAvailabilityOverWifi
import bridge.BridgeFeatureServicesAvailabilityOverWifiStatus
import bridge.BridgePairingInformation
import bridge.BridgeResultCode
import bridge.BridgeToken
import bridge.BridgeVehicleFeatureServices
import bridge.BridgeWifiCredentials
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pairing.ConsentState
import timber.log.Timber
import wifi.WifiCredentials2

/**
 * Bridge between the vehicle connector and Flutter.
 * Listens to the connector and maps its data to bridge models passed to Flutter.
 *
 * @property flutterApi Flutter API that receives the mapped data.
 * @property carConnectionEvo Source of pairing data and connection events.
 */
class CarConnectionEvoBridge(
    private val flutterApi: BridgeCarConnectionEvoFlutterApi,
    private val carConnectionEvo: VehicleConnector,
    mainScope: CoroutineDispatcher = Dispatchers.Main,
    deprioritizedDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : BridgeCarConnectionEvoNativeApi, PairingCallback {
    // Scope on which the connector's flows are collected.
    private val deprioritizedScope = CoroutineScope(deprioritizedDispatcher)

    // Scope on which [flutterApi] is called.
    private val mainScope = CoroutineScope(mainScope)

    /**
     * Runs on construction, so the connector's flows are observed before start() is called. Each
     * subscribe call only launches a coroutine and returns at once, so the order of these calls
     * sets no order between the updates Flutter receives.
     */
    init {
        Timber.v("CarConnectionEvoBridge init")
        subscribeAndMapAccessCredentials()
        subscribeAndMapFeatureServices()
        subscribeAndMapUserConsentState()
        subscribeAndMapFeatureServicesAvailabilityOverWifi()
        subscribeAndMapFeatureServicesAvailabilityOverWifiByVin()
    }

    /**
     * Listens for Access Credentials, maps them to a bridge model and calls [flutterApi].
     */
    private fun subscribeAndMapAccessCredentials() {
        // The collector keeps running for as long as deprioritizedScope is alive, handling every
        // value the credentials flow emits.
        deprioritizedScope.launch {
            carConnectionEvo.observeCredentials().collect { credentials ->
                Timber.v("AccessCredentials: $credentials")
                // A null emission is forwarded as null instead of being filtered out, so Flutter
                // receives every update, including the case where no credentials exist.
                val mappedCredentials =
                    credentials?.let { safeCredentials ->
                        BridgeAccessCredentials(
                            clientCertificateAsPem = safeCredentials.clientCertificateAsPem,
                            privateKeyAsPem = safeCredentials.privateKeyAsPem,
                        )
                    }
                // Each emission gets its own main-scope launch, and the collector does not wait
                // for Flutter's reply. Several calls can therefore be queued on the main
                // dispatcher at once.
                mainScope.launch {
                    flutterApi.onAccessCredentialsUpdated(mappedCredentials) { result ->
                        Timber.v("onAccessCredentialsUpdated result: $result")
                    }
                }
            }
        }
    }

    /**
     * Listens for FeatureServices, maps them to a bridge model and calls [flutterApi].
     */
    private fun subscribeAndMapFeatureServices() {
        deprioritizedScope.launch {
            carConnectionEvo.observeFeatureServices().collect { featureServices ->
                Timber.v("FeatureServices: $featureServices")
                // The port is widened to Long for the bridge model, for example 8080 becomes
                // 8080L. An empty list from the connector is forwarded as an empty list.
                val mappedServices = featureServices.map { featureService ->
                    BridgeFeatureService(
                        name = featureService.name,
                        type = featureService.type,
                        address = featureService.address,
                        port = featureService.port.toLong(),
                    )
                }
                // Like the credentials path, the Flutter call is dispatched to the main scope and
                // its result is only logged.
                mainScope.launch {
                    flutterApi.onFeatureServiceUpdatedOverWifi(mappedServices) { result ->
                        Timber.v("onFeatureServiceUpdatedOverWifi result: $result")
                    }
                }
            }
        }
    }

    /**
     * Listens for User Consent State, maps it to a bridge model and calls [flutterApi].
     */
    private fun subscribeAndMapUserConsentState() {
        deprioritizedScope.launch {
            carConnectionEvo.observeConnectionState()
                .map {
                    // This when is the lambda's result and has no else branch, so it must cover
                    // every ConsentState. Adding a new constant to ConsentState stops compilation
                    // here until it is mapped.
                    when (it.state) {
                        ConsentState.PENDING -> {
                            BridgeResultCode.PENDING
                        }

                        ConsentState.CONSENT_REJECTED_PERMANENT -> {
                            BridgeResultCode.REJECTED_PERMANENT
                        }

                        ConsentState.GRANTED -> {
                            BridgeResultCode.GRANTED
                        }

                        ConsentState.CONSENT_REJECTED_TEMPORARY -> {
                            BridgeResultCode.REJECTED_TEMPORARY
                        }

                        ConsentState.TOO_MANY_REQUESTS -> {
                            BridgeResultCode.TOO_MANY_REQUESTS
                        }

                        ConsentState.UNKNOWN -> {
                            BridgeResultCode.UNKNOWN
                        }

                        ConsentState.GENERIC_ERROR -> {
                            BridgeResultCode.GENERIC_ERROR
                        }
                    }
                }
                .collect { userConsentState ->
                    mainScope.launch {
                        // The mapped result code is sent as-is. The reply from Flutter is logged
                        // and does not affect later emissions.
                        flutterApi.onUserConsentStateUpdated(userConsentState) { result ->
                            Timber.v("onUserConsentStateUpdated result: $result")
                        }
                    }
                }
        }
    }

    /**
     * Listens for the availability of feature services over Wi-Fi, maps it to a bridge model and calls [flutterApi].
     */
    private fun subscribeAndMapFeatureServicesAvailabilityOverWifi() {
        deprioritizedScope.launch {
            carConnectionEvo.getFeatureServicesSource().observeAvailability()
                .map {
                    // The status is computed once and shared by both branches below, so both carry
                    // the same status and vin.
                    val status = mapAvailability(it.availability)
                    // When Wi-Fi credentials are present they are converted to bridge credentials.
                    // Otherwise the same model is built with null credentials, so an emission is
                    // never dropped.
                    it.wifiCredentials?.let { wifiCredentials ->
                        BridgeFeatureServicesAvailabilityOverWifi(
                            bridgeWifiCredentials = mapVehicleIdentityInfo(wifiCredentials),
                            status = status,
                            vin = it.vin,
                        )
                    } ?: BridgeFeatureServicesAvailabilityOverWifi(
                        bridgeWifiCredentials = null,
                        status = status,
                        vin = it.vin,
                    )
                }
                .collect { fsAvailability ->
                    mainScope.launch {
                        flutterApi.onAvailabilityOverWifiUpdated(fsAvailability) { result ->
                            Timber.v("onAvailabilityOverWifiUpdated result: $result")
                        }
                    }
                }
        }
    }

    /**
     * Listens for the feature services of a vehicle, maps them to a bridge model and calls [flutterApi].
     */
    private fun subscribeAndMapFeatureServicesAvailabilityOverWifiByVin() {
        deprioritizedScope.launch {
            // The ?.let keeps null emissions as null, so Flutter is also told when no vehicle
            // feature services are present.
            carConnectionEvo.getFeatureServicesSource().observeVehicleFeatureServices()
                .map { it?.let(::mapVehicleFeatureServices) }
                .collect { featureServicesByVin ->
                    mainScope.launch {
                        flutterApi.onVehicleFeatureServicesOverWifiUpdated(featureServicesByVin) { result ->
                            Timber.v("onVehicleFeatureServicesOverWifiUpdated result: $result")
                        }
                    }
                }
        }
    }

    /**
     * A field-for-field copy with no conversion. It is shared by sendToken, requestToken and
     * registerPairing.
     */
    private fun mapPairingInformation(pairingInformation: PairingInformation): BridgePairingInformation {
        return BridgePairingInformation(
            headUnitTimeIntervalSince1970 = pairingInformation.headUnitTimeIntervalSince1970,
            hashedHeadUnitIdString = pairingInformation.hashedHeadUnitIdString,
            headUnitLifeCycleId = pairingInformation.headUnitLifeCycleId,
            cVIN = pairingInformation.cVIN,
            appInstallationId = pairingInformation.appInstallationId,
        )
    }

    /**
     * A one-to-one mapping of five constants by name. Like the consent mapping, it has no else
     * branch, so a new FeatureAvailability value must be added here.
     */
    private fun mapAvailability(f: FeatureAvailability): BridgeFeatureServicesAvailabilityOverWifiStatus {
        return when (f) {
            FeatureAvailability.AVAILABLE -> BridgeFeatureServicesAvailabilityOverWifiStatus.AVAILABLE
            FeatureAvailability.UNAVAILABLE -> BridgeFeatureServicesAvailabilityOverWifiStatus.UNAVAILABLE
            FeatureAvailability.UNAVAILABLE_BY_FAILED_CONNECT_TO_WIFI -> BridgeFeatureServicesAvailabilityOverWifiStatus.UNAVAILABLE_BY_FAILED_CONNECT_TO_WIFI
            FeatureAvailability.PENDING -> BridgeFeatureServicesAvailabilityOverWifiStatus.PENDING
            FeatureAvailability.UNAVAILABLE_BY_SETTINGS -> BridgeFeatureServicesAvailabilityOverWifiStatus.UNAVAILABLE_BY_SETTINGS
        }
    }

    /**
     * Copies the JWT and certificate chain. requestToken performs the reverse conversion when it
     * rebuilds a Token from Flutter's BridgeToken.
     */
    private fun mapAccessToken(token: Token): BridgeToken {
        return BridgeToken(
            jsonWebToken = token.jsonWebToken,
            certChain = token.certChain,
        )
    }

    /**
     * Uses the same per-service conversion as subscribeAndMapFeatureServices, but with positional
     * arguments. The order name, type, address, port must match the BridgeFeatureService
     * constructor.
     */
    private fun mapVehicleFeatureServices(vehicleFeatureServices: VehicleFeatureServices) =
        BridgeVehicleFeatureServices(
            vin = vehicleFeatureServices.vin,
            bridgeFeatureServicesByVehicle = vehicleFeatureServices.featureServices.map { fs -> BridgeFeatureService(fs.name, fs.type, fs.address, fs.port.toLong()) },
        )

    /**
     * Only the SSID and passphrase are carried over to the bridge model.
     */
    private fun mapVehicleIdentityInfo(wifiCredentials: WifiCredentials2) =
        BridgeWifiCredentials(
            ssid = wifiCredentials.ssid,
            passphrase = wifiCredentials.passphrase,
        )

    /**
     * Conversion happens on the calling thread, and only the Flutter call moves to the main scope.
     * The method returns before Flutter answers.
     */
    override fun sendToken(
        token: Token,
        pairingInformation: PairingInformation,
    ) {
        Timber.v("pairingDidFailDueTo $token for $pairingInformation")
        val bridgeToken = mapAccessToken(token)
        val bridgePairingInfo = mapPairingInformation(pairingInformation)
        mainScope.launch {
            flutterApi.onPairingDidFailDueTo(
                accessToken = bridgeToken,
                pairingInformation = bridgePairingInfo,
            ) { result ->
                Timber.v("onPairingDidFailDueTo result: $result")
            }
        }
    }

    /**
     * Suspends the caller until Flutter replies. It returns the rebuilt Token, or null when
     * Flutter returns no token or the call fails.
     */
    override suspend fun requestToken(pairingInformation: PairingInformation): Token? {
        Timber.v("pairingStartRequiresToken $pairingInformation")

        val bridgePairingInfo = mapPairingInformation(pairingInformation)

        val token =
            mainScope.async {
                // Turns Flutter's one-shot callback into a suspension point. Exactly one of the
                // success or failure branches resumes the continuation.
                suspendCancellableCoroutine<Token?> { continuation ->
                    flutterApi.onPairingStartRequiresToken(pairingInformation = bridgePairingInfo) { result ->
                        Timber.v("received token: $result")
                        result.onSuccess { bridgeToken ->
                            if (bridgeToken != null) {
                                // The lambda is the cancellation handler for this resume. It runs
                                // only if the coroutine was already cancelled when the token
                                // arrived, and it just logs.
                                continuation.resume(
                                    Token(
                                        jsonWebToken = bridgeToken.jsonWebToken,
                                        certChain = bridgeToken.certChain,
                                    ),
                                ) { cause ->
                                    Timber.w("onPairingStartRequiresToken continuation thrown: $cause")
                                }
                            } else {
                                Timber.v("onSuccess: token is null")
                                continuation.resume(null) { cause ->
                                    Timber.w("onPairingStartRequiresToken continuation thrown: $cause")
                                }
                            }
                        }
                        // A failure is treated the same as a missing token, so the caller sees
                        // null in both cases. The exception is only logged.
                        result.onFailure { exception ->
                            Timber.v("onFailure: $exception")
                            continuation.resume(null) { cause ->
                                Timber.w("onPairingStartRequiresToken failed to create token: $cause")
                            }
                        }
                    }
                }
            }

        // await propagates cancellation of the async block to the caller. A value of null means
        // pairing has no token.
        return token.await().also { Timber.v("got token: $it") }
    }

    override fun registerPairing(
        pairingInformation: PairingInformation,
        extendedPairingInformation: ExtendedPairingInformation,
        token: Token,
    ) {
        Timber.v("pairingDidSucceed for $pairingInformation extended to $extendedPairingInformation using $token")

        val bridgePairingInfo = mapPairingInformation(pairingInformation)
        // Extended pairing information has no helper method and is converted inline. Only
        // headUnitId and VIN are carried over.
        val bridgeExtPairingInfo =
            BridgeExtendedPairingInformation(
                headUnitId = extendedPairingInformation.headUnitId,
                vin = extendedPairingInformation.vin,
            )

        val bridgeToken = mapAccessToken(token)

        // The success report is sent without waiting for Flutter, so registerPairing returns
        // before delivery.
        mainScope.launch {
            flutterApi.onPairingDidSucceed(bridgePairingInfo, bridgeExtPairingInfo, bridgeToken) { result ->
                Timber.v("onPairingDidSucceed result: $result")
            }
        }
    }

    /**
     * The annotation is a lint requirement. Callers must check for API level Q or higher before
     * calling start.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun start() {
        Timber.v("start()")
        // Registers this object, a PairingCallback, with the connector, so the connector can reach
        // sendToken, requestToken and registerPairing.
        carConnectionEvo.registerListener(this)
    }

    override fun stop() {
        Timber.v("stop()")
        // Delegates to the connector only. The flow collectors launched in init are separate from
        // this call.
        carConnectionEvo.stop()
    }
}
