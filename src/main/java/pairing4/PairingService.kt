/*
 * Runs a vehicle pairing session over a streamed pairing call from SdipCoreService and publishes
 * what it learns as state flows: consent state, head unit Wi-Fi credentials, vehicle identity and
 * the list of available extensions. pair launches a background coroutine that collects the stream
 * and routes each PairingMessage through handlePairingResponse, which updates those flows and
 * calls the caller's success or failure callbacks. Stream errors and the end of the stream go to
 * onPairingError and reset the flows. Only one pairing coroutine is kept, since each pair call and
 * each cancelPairing call cancels the previous one. pairedVehiclesFlow combines the extension list
 * with the core service's shutdown flag and emits an empty list while the service is shut down.
 */
package pairing4

import app.weldania.wifi.toUuid
import com.sysalio.sdip.core.v1.PairingMessage
import vehicle.ExtensionInfo
import vehicle.ServiceVersion
import vehicle.VehicleIdentification
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import io.grpc.StatusException
import pairing.ConsentState
import pairing.VehicleUserConsentState
import sdip.service.SdipCoreService
import timber.log.Timber
import wifi.WifiCredentials2

/**
 * Both the pairing coroutine and the shared extension flow run in scopes built from
 * backgroundDispatcher with no parent job, so a caller's scope does not cancel them; pairing stops
 * only through cancelPairing, a new pair call or the end of the stream.
 */
class PairingService(
    private val sdipCoreService: SdipCoreService,
    private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PairingService2 {

    // extension info is a list that contains non-null entries and might be empty
    private val extensionInfoList =
        MutableStateFlow<List<ExtensionInfo>>(emptyList())

    // vehicle identity is nullable
    private val vehicleIdentity = MutableStateFlow<VehicleIdentification?>(null)

    /**
     * Starts as UNKNOWN with no head unit id, and is written by updateConsentState and by the
     * stream's onCompletion.
     */
    private val pairingStatus =
        MutableStateFlow(VehicleUserConsentState(ConsentState.UNKNOWN, null))

    override val pairingStatusFlow: StateFlow<VehicleUserConsentState>
        get() = pairingStatus

    /**
     * Holds the first Wi-Fi entry from connectivity info; it is null until one arrives and is set
     * back to null when the stream fails or ends.
     */
    private val wifiCredentials =
        MutableStateFlow<WifiCredentials2?>(null)

    /**
     * The coroutine collecting the current pairing stream; it is replaced on each pair call.
     */
    private var pairingJob: Job? = null

    /**
     * asStateFlow wraps the mutable flow, so callers get a read-only view.
     */
    override val headUnitInfoFlow: StateFlow<WifiCredentials2?>
        get() = wifiCredentials.asStateFlow()

    override val connectionStateFlow: StateFlow<VehicleIdentification?>
        get() = vehicleIdentity

    override suspend fun pair(
        appId: String,
        appKey: String,
        reset: Boolean,
        onPairingSuccessful: (result: PairingSuccessfulResult) -> Unit,
        onPairingFailed: (reason: PairingFailedResult) -> Unit,
        onPairingError: (exception: PairingEndedResult) -> Unit
    ) {
        // cancel only requests cancellation and does not wait, so the old stream's onCompletion
        // cleanup can still run after this point.
        pairingJob?.cancel()
        // pair returns as soon as the coroutine is launched, so every result arrives later through
        // the callbacks, on backgroundDispatcher threads.
        pairingJob = CoroutineScope(backgroundDispatcher).launch {
            try {
                // Prevents a second report: if .catch has already called onPairingError,
                // onCompletion skips its own call.
                var errorReported = false
                // .catch only sees exceptions from upstream. Exceptions thrown while building the
                // flow, or inside handlePairingResponse and its callbacks, skip .catch and land in
                // the outer catch clauses.
                sdipCoreService.startPairing2(appId, appKey, reset)
                    .catch { e ->
                        if (e is StatusException) {
                            Timber.w("EVO: Pairing Stream received StatusException: $e.")
                        } else {
                            Timber.e("EVO: Pairing Stream received unexpected exception: $e")
                        }
                        extensionInfoList.value = emptyList()
                        // This cancels the job it is running in and sets GENERIC_ERROR. The lines
                        // after it still run because they do not suspend, and cancellation only
                        // takes effect at a suspension point.
                        cancelPairing()
                        wifiCredentials.value = null
                        errorReported = true
                        onPairingError(PairingEndedResult(e))
                    }
                    .onCompletion { cause ->
                        Timber.v("EVO: Pairing Stream closed abruptly: $cause")
                        extensionInfoList.value = emptyList()
                        pairingStatus.value = VehicleUserConsentState(
                            ConsentState.GENERIC_ERROR,
                            sdipCoreService.headUnitId
                        )
                        wifiCredentials.value = null
                        // onPairingError is called here only when the stream ends normally with
                        // nothing reported yet, so the result carries a null cause. When cause is
                        // non-null, as after cancellation or a downstream exception, this block
                        // does not report it.
                        if (cause == null && !errorReported) onPairingError(PairingEndedResult(cause))
                    }
                    .collect { pairingResponse ->
                        handlePairingResponse(
                            pairingResponse,
                            onPairingSuccessful,
                            onPairingFailed,
                        )
                    }
            } catch (e: StatusException) {
                // Unlike the .catch block, here the callback runs before cancelPairing sets
                // GENERIC_ERROR, so an observer inside the callback still sees the previous
                // consent state.
                Timber.e("EVO: StartPairing failed with StatusException $e.")
                extensionInfoList.value = emptyList()
                onPairingError(PairingEndedResult(e))
                cancelPairing()
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, whether from cancelPairing or a newer pair call,
                // is not reported as an error. This clause must stay above the Exception clause,
                // because CancellationException is a subclass of Exception.
                throw e
            } catch (e: Exception) {
                Timber.e("EVO: StartPairing failed with an unexpected exception $e.")
                extensionInfoList.value = emptyList()
                onPairingError(PairingEndedResult(e))
                cancelPairing()
            }
        }
    }

    override fun cancelPairing() {
        pairingJob?.cancel()
        updateConsentState(ConsentState.GENERIC_ERROR)
    }

    override val pairedVehiclesFlow: Flow<List<ExtensionInfo>>
        by lazy {
            // The shared flow is built once, on first read, in its own scope. With replay
            // 0 and Lazily, a later subscriber gets no current list, only later changes. The
            // combine step emits nothing until isShutdown has emitted once.
            val isShutdown: Flow<Boolean> =
                sdipCoreService.isShutdown
                    .onCompletion {
                        // Once the shutdown flow ends, combine keeps its last shutdown value and
                        // goes on reacting to extensionInfoList, because a StateFlow never
                        // completes.
                        Timber.d("EVO: SDIP Core Service onCompletion, emit empty extension list")
                        extensionInfoList.value = emptyList()
                    }

            // While isShutdown is true, every list change is masked as an empty list. When it
            // turns false, the current list is emitted again.
            isShutdown.combine(extensionInfoList) { isShutdown, extensionInfo ->
                if (isShutdown) {
                    Timber.d("EVO: SDIP Core Service shutdown, emit empty extension list")
                    return@combine emptyList()
                }

                Timber.d("EVO: Update extension info list with: $extensionInfo")
                return@combine extensionInfo
            }
                // dispatcher context is background
                // restart policy: only ever start collecting on first subscriber and keep running
                .shareIn(
                    CoroutineScope(backgroundDispatcher + createExceptionHandler()),
                    replay = 0, started = SharingStarted.Lazily
                )
        }

    /**
     * Without a handler, an uncaught exception in the shareIn scope, which has no parent, would go
     * to the thread's uncaught exception handler. This handler only logs it.
     */
    private fun createExceptionHandler(): CoroutineExceptionHandler {
        return object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Timber.e("EVO: CoroutineException: $exception")
            }
        }
    }

    /**
     * The checks run in order and the first match wins. A success message passes the client key
     * and certificate to the callback but leaves pairingStatus unchanged.
     */
    private suspend fun handlePairingResponse(
        pairingResponse: PairingMessage,
        onPairingSuccessfulResult: (result: PairingSuccessfulResult) -> Unit,
        onPairingFailedResult: (reason: PairingFailedResult) -> Unit,
    ) {
        when {
            pairingResponse.hasExtensionUpdate() -> {
                Timber.v("EVO: Extension update received: ${pairingResponse.extensionUpdate}")
                onExtensionUpdate(pairingResponse.extensionUpdate)
            }
            pairingResponse.hasPairingSuccessful() -> {
                // the message carries the client key, so only the certificate is logged
                Timber.v("EVO: Pairing Successful received: clientCert: ${pairingResponse.pairingSuccessful.clientCert}")
                onPairingSuccessfulResult(
                    PairingSuccessfulResult(
                        pairingResponse.pairingSuccessful.clientKey,
                        pairingResponse.pairingSuccessful.clientCert
                    )
                )
            }
            pairingResponse.hasPairingFailed() -> {
                handlePairingFailed(pairingResponse, onPairingFailedResult)
            }
            pairingResponse.hasExtendedSystemInformation() -> {
                Timber.v("EVO: Extended SystemInformation received: ${pairingResponse.extendedSystemInformation}")
                with(pairingResponse.extendedSystemInformation) {
                    // Identity is published before the Wi-Fi credentials, and both are taken from
                    // the same message.
                    handleExtendedSystemInformation(this)

                    updateWifiCredentialsIfPossible(this)
                }
            }
            pairingResponse.hasUserConsentChange() ->
                updateConsentState(mapConsentState(pairingResponse.userConsentChange.currentState))
            else -> Timber.w("EVO: startPairing response flow unhandled event received: $pairingResponse")
        }
    }


    private fun handlePairingFailed(
        pairingMessage: PairingMessage,
        onPairingFailedResult: (reason: PairingFailedResult) -> Unit,
    ) {
        Timber.v("EVO: PairingFailed received: ${pairingMessage.pairingFailed}")
        // Only TOO_MANY_REQUESTS keeps its own consent state, and every other reason becomes
        // GENERIC_ERROR. The state is set before the callback runs, so pairingStatusFlow already
        // holds it when the callback is called.
        updateConsentState(
            if (pairingMessage.pairingFailed.reason == PairingMessage.PairingFailed.FailureReason.TOO_MANY_REQUESTS)
                ConsentState.TOO_MANY_REQUESTS
            else ConsentState.GENERIC_ERROR
        )
        onPairingFailedResult(
            mapPairingFailureReason(
                pairingMessage.pairingFailed.reason
            )
        )
    }

    /**
     * The when is an exhaustive expression over the enum, so adding a constant to the enum stops
     * compilation until it is mapped here. UNRECOGNIZED, which holds values this enum does not
     * know, maps to UNKNOWN.
     */
    private fun mapPairingFailureReason(reason: PairingMessage.PairingFailed.FailureReason) =
        PairingFailedResult.WithReason(
            when (reason) {
                PairingMessage.PairingFailed.FailureReason.REQUEST_ABORTED -> PairingFailureReason.REQUEST_ABORTED
                PairingMessage.PairingFailed.FailureReason.CERTCHAIN_INVALID -> PairingFailureReason.CERTCHAIN_INVALID
                PairingMessage.PairingFailed.FailureReason.TOKEN_EXPIRED -> PairingFailureReason.TOKEN_EXPIRED
                PairingMessage.PairingFailed.FailureReason.TOKEN_FOR_DIFFERENT_VEHICLE -> PairingFailureReason.TOKEN_FOR_DIFFERENT_VEHICLE
                PairingMessage.PairingFailed.FailureReason.TOO_MANY_REQUESTS -> PairingFailureReason.TOO_MANY_REQUESTS
                PairingMessage.PairingFailed.FailureReason.TOKEN_INVALID -> PairingFailureReason.TOKEN_INVALID
                PairingMessage.PairingFailed.FailureReason.NOT_PAIRABLE -> PairingFailureReason.NOT_PAIRABLE
                PairingMessage.PairingFailed.FailureReason.UNRECOGNIZED -> PairingFailureReason.UNKNOWN
            }
        )

    private suspend fun onExtensionUpdate(sdipExtensionUpdate: PairingMessage.ExtensionUpdate) {
        Timber.v("EVO: onExtensionUpdate($sdipExtensionUpdate)")
        // The local name shadows the field, which is why the emit below goes through this.
        val extensionInfoList = sdipExtensionUpdate.availableExtensionsList.map {
            with(it) {
                ExtensionInfo(
                    serviceName = serviceName,
                    serviceType = serviceType,
                    serviceVersion = it.serviceVersion.run {
                        ServiceVersion(
                            majorVersion = majorVersion,
                            minorVersion = minorVersion,
                            specialSuffix = specialSuffix
                        )
                    },
                    serviceUrlList = serviceUrlsList
                )
            }
        }
        // Replaces the whole list rather than merging, so an update with no extensions clears it.
        // StateFlow drops a list equal to the current one.
        this.extensionInfoList.emit(extensionInfoList)
    }

    private fun updateConsentState(state: ConsentState) {
        Timber.d("EVO: onUserConsentChange: $state")
        // The head unit id is read from sdipCoreService each time, so it reflects the value at
        // that moment.
        pairingStatus.value =
            VehicleUserConsentState(state, sdipCoreService.headUnitId)
    }

    private fun mapConsentState(state: PairingMessage.UserConsentChange.ConsentState) =
        when (state) {
            PairingMessage.UserConsentChange.ConsentState.PENDING -> ConsentState.PENDING
            PairingMessage.UserConsentChange.ConsentState.GRANTED -> ConsentState.GRANTED
            PairingMessage.UserConsentChange.ConsentState.REJECTED_PERMANENT -> ConsentState.CONSENT_REJECTED_PERMANENT
            PairingMessage.UserConsentChange.ConsentState.REJECTED_TEMPORARY -> ConsentState.CONSENT_REJECTED_TEMPORARY
            PairingMessage.UserConsentChange.ConsentState.UNRECOGNIZED -> ConsentState.UNKNOWN
        }

    private suspend fun handleExtendedSystemInformation(
        extendedSystemInformation: PairingMessage.ExtendedSystemInformation
    ) {
        // Identity is published only if a head unit id is present or the VIN is non-empty. For
        // example, no head unit id and VIN "" emits nothing, and the previous identity stays. This
        // class never sets vehicleIdentity back to null.
        if (extendedSystemInformation.hasExtendedIdentityInfo() &&
            (extendedSystemInformation.extendedIdentityInfo.hasHeadUnitId() ||
                !extendedSystemInformation.extendedIdentityInfo.vin.isNullOrEmpty())
        ) {
            val headUnitId = if (extendedSystemInformation.extendedIdentityInfo.hasHeadUnitId()) {
                extendedSystemInformation.extendedIdentityInfo.headUnitId.toUuid()
            } else {
                null
            }

            val vin = extendedSystemInformation.extendedIdentityInfo.vin
            Timber.v("EVO: Got headUnitId $headUnitId and VIN $vin from extendedSystemInformation")

            if (headUnitId != null || !vin.isNullOrEmpty()) {
                vehicleIdentity.emit(
                    VehicleIdentification(uuid = headUnitId, vin = vin)
                )
            }
        }
    }

    private suspend fun updateWifiCredentialsIfPossible(
        extendedSystemInformation: PairingMessage.ExtendedSystemInformation
    ) {
        if (!extendedSystemInformation.hasConnectivityInfo()) {
            return
        }
        with(extendedSystemInformation.connectivityInfo) {
            // Only the first Wi-Fi entry is used. A missing connectivity info or an empty list
            // leaves the current credentials unchanged.
            val wifiInfo = wifiInfosList?.firstOrNull()
            if (wifiInfo != null) {
                with(wifiInfo) {
                    // The passphrase is masked in the log, and only the SSID is shown.
                    Timber.v("EVO: connectivityInfo: WifiInfo(ssid: $ssid, passphrase: ***)")
                    wifiCredentials.emit(
                        WifiCredentials2(ssid = ssid, passphrase = passphrase)
                    )
                }
            } else {
                Timber.w("EVO: connectivityInfo $this does not contain any WifiInfo")
            }
        }
    }
}
