package pairing3

import app.bluetooth.BleDeviceManager
import app.quarozo.PairingCallback
import app.raltedex.SdipCoreServiceProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pairing.ExtendedPairingResult
import pairing.Pairing
import pairing.PairingResult
import pairing2.InstallationIdSource
import pairingmodel.PairingException
import sdip.factory.SdipRepositoryFactory
import sdip.factory.SdipServiceFactory
import sdip.service.SdipCoreService
import timber.log.Timber

/**
 * Starts a pairing with every SDIP core service that the provider hands out: it reads the head
 * unit's system information, asks the delegate for a token for it, and pairs with that token. A
 * pairing counts as manual while the BLE service is connecting on the user's request.
 */
open class AutomaticPairingServiceProvider(
    private val bleService: BleDeviceManager,
    sdipCoreServiceProvider: SdipCoreServiceProvider,
    dispatcher: CoroutineDispatcher,
    private val installationIdProvider: InstallationIdSource,
    private val sdipRepositoryFactory: SdipRepositoryFactory,
    private val sdipServiceFactory: SdipServiceFactory,
    private val name: String,
) : PairingProvider {

    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    @Volatile
    private var delegate: PairingCallback? = null
    private var pairingJob: Job? = null

    override fun setDelegate(delegate: PairingCallback?) {
        this.delegate = delegate
    }

    /**
     * One pairing per service, shared by all collectors, none of which holds up the others; a new
     * service, or none, cancels the running one. Without a service the default pairing (no
     * service, null results) is the value.
     */
    override val pairingFlow: StateFlow<Pairing> = sdipCoreServiceProvider.getSdipCoreServiceFlow()
        .map { service ->
            pairingJob?.cancel()
            if (service == null) Pairing.getDefaultInstance() else startPairing(service)
        }
        .stateIn(scope, SharingStarted.Lazily, Pairing.getDefaultInstance())

    private fun startPairing(sdipCoreService: SdipCoreService): Pairing {
        val pairingService = sdipServiceFactory.createService(sdipCoreService)
        val systemInformation = sdipRepositoryFactory.createSdipRepository(sdipCoreService, installationIdProvider)
        val results = MutableStateFlow<PairingResult?>(null)
        val extendedResults = MutableStateFlow<ExtendedPairingResult?>(null)
        val job = scope.launch {
            val pairingInformation = try {
                systemInformation.getSystemInformation()
            } catch (e: PairingException) {
                Timber.w("EVO: $name: no system information from ${sdipCoreService.host}: $e")
                return@launch
            }
            val token = delegate?.requestToken(pairingInformation)
            if (token == null) {
                Timber.w("EVO: $name: no token for $pairingInformation, not pairing")
                return@launch
            }
            pairingService.pair(
                token.jsonWebToken,
                token.certChain,
                bleService.observeAvailability().value,
                { successful ->
                    results.value = PairingResult.Successful(successful)
                    extendedResults.value = ExtendedPairingResult.Successful(successful, pairingInformation, token)
                },
                { failed ->
                    results.value = PairingResult.Failed(failed)
                    extendedResults.value = ExtendedPairingResult.Failed(failed, pairingInformation, token)
                },
                { ended -> Timber.d("EVO: $name: pairing stream ended: ${ended.throwable}") },
            )
        }
        pairingJob = job
        return Pairing(job, pairingService, results, extendedResults)
    }
}
