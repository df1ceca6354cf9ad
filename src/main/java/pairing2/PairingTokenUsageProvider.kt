/*
 * Turns pairing outcomes from two pairing providers into one stream of token usage events. For
 * each provider, only the latest result of the latest pairing is mapped. A success emits
 * Successful for each non-null connection state of the pairing's service. A failure with one of
 * four listed reasons emits a single Failed, and any other result emits nothing. The two
 * per-provider streams are merged, logged under their source name, and shared on a scope built
 * from the injected dispatcher.
 */
package pairing2

import session.SessionStore
import app.quarozo.ExtendedPairingInformation
import app.quarozo.PairingInformation
import app.quarozo.Token
import app.raltedex.WifiAutomaticPairingService
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import pairing.ExtendedPairingResult
import pairing3.PairingProvider
import pairing4.PairingFailedResult
import pairing4.PairingFailureReason
import pairing4.PairingService2
import timber.log.Timber

@OptIn(ExperimentalCoroutinesApi::class)
class PairingTokenUsageProvider(
    private val ralteDexProvider: PairingProvider,
    private val blePairingProvider: PairingProvider,
    private val dispatcher: CoroutineDispatcher,
) : TokenUsageSource {

    /**
     * Both providers are resolved from the locator, and the shared work runs on Dispatchers.IO.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        ralteDexProvider = dependencyContainer.resolve(WifiAutomaticPairingService::class.java),
        blePairingProvider = dependencyContainer.resolve(SessionStore::class.java),
        dispatcher = Dispatchers.IO
    )

    /**
     * Only these failure reasons produce a Failed usage; mapFailedUsage drops any other reason
     * without emitting.
     */
    private val failedReasons = setOf(
        PairingFailureReason.TOKEN_INVALID,
        PairingFailureReason.TOKEN_FOR_DIFFERENT_VEHICLE,
        PairingFailureReason.TOKEN_EXPIRED,
        PairingFailureReason.CERTCHAIN_INVALID
    )

    private val scope = CoroutineScope(dispatcher)

    /**
     * Each call builds a new shared flow over fresh upstreams. Lazily starts collecting at the
     * first subscriber and keeps running while the scope lives, and because there is no replay,
     * late subscribers miss earlier events.
     */
    override fun getUsageFlow(): SharedFlow<PairingTokenUsage> {
        return merge(
            pairingProvider(ralteDexProvider, "WifiFlow"),
            pairingProvider(blePairingProvider, "BleFlow")
        ).shareIn(scope, SharingStarted.Lazily)
    }

    private fun mapFailedUsage(
        pairingFailedReason: PairingFailureReason,
        pairingToken: Token,
        pairingInformation: PairingInformation
    ): Flow<PairingTokenUsage> {
        return if (failedReasons.contains(pairingFailedReason)) {
            // Emits exactly one Failed event and then completes.
            flow {
                emit(
                    PairingTokenUsage.Failed(pairingToken, pairingInformation)
                )
            }
        } else {
            emptyFlow()
        }
    }

    private fun mapSuccessfulUsage(
        pairingService: PairingService2,
        pairingToken: Token,
        pairingInformation: PairingInformation
    ): Flow<PairingTokenUsage> {
        // Emits a Successful event for every non-null connection state, so one successful pairing
        // can yield several events as the state changes.
        return pairingService.connectionStateFlow.filterNotNull().map { ids ->
            PairingTokenUsage.Successful(
                pairingToken,
                pairingInformation,
                ExtendedPairingInformation(
                    ids.uuid.toString(),
                    ids.vin.toString()
                )
            )
        }
    }

    /**
     * Using flatMapLatest at both levels means a new pairing, or a new result for the current
     * pairing, cancels the flow built for the previous one.
     */
    private fun pairingProvider(pairingProvider: PairingProvider, symbolicName: String): Flow<PairingTokenUsage> =
        pairingProvider.pairingFlow.flatMapLatest { pairing ->
            pairing.extendedPairingResultStateFlow.flatMapLatest { result ->
                when (result) {
                    is ExtendedPairingResult.Successful -> {
                        when (val pairingService = pairing.service) {
                            // A successful result without a service has no connection state to
                            // watch, so nothing is emitted.
                            null -> emptyFlow()
                            else -> mapSuccessfulUsage(
                                pairingService,
                                result.token,
                                result.pairingInformation
                            )
                        }
                    }
                    is ExtendedPairingResult.Failed -> {
                        // Failures that carry no reason emit nothing.
                        when (val failed = result.pairingFailed) {
                            is PairingFailedResult.WithReason -> mapFailedUsage(
                                failed.reason,
                                result.token,
                                result.pairingInformation
                            )
                            else -> emptyFlow()
                        }
                    }
                    else -> emptyFlow()
                }
            }
        }
            .onEach { result -> Timber.v("EVO: $symbolicName: new pairingTokenUsage:$result") }
}
