/*
 * Follows the BLE pairings and exposes the Wi-Fi credentials of the current pairing's service.
 * WifiCredentialsFlow maps each pairing to that service's head-unit info flow, or to a flow of one
 * null when there is no service. flatMapLatest then collects only the newest of these flows. The
 * result is held in one StateFlow, built on first use and shared by every later call.
 */
package pairing2

import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import pairing.Pairing
import pairing3.PairingProvider
import session.SessionStore
import wifi.WifiCredentials2

/** Provides the Wi-Fi credentials reported by the services of the BLE pairings. */
class WifiCredentialsProvider(
    private val blePairingProvider: PairingProvider,
    private val dispatcher: CoroutineDispatcher,
) : WifiCredentialsSource {
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(SessionStore::class.java),
        Dispatchers.Default,
    )

    private class WifiCredentialsFlow(
        private val upstream: Flow<Pairing>,
    ) : Flow<Flow<WifiCredentials2?>> {
        // Each pairing from upstream goes to the mapper, which emits the matching inner flow to
        // the downstream collector.
        override suspend fun collect(collector: FlowCollector<Flow<WifiCredentials2?>>) =
            upstream.collect(WifiCredentialsMapper(collector))

        private class WifiCredentialsMapper(
            /** [FlowCollector] that is to be used by upstream to propagate transformations. */
            private val collector: FlowCollector<Flow<WifiCredentials2?>>,
        ) : FlowCollector<Pairing> {
            override suspend fun emit(value: Pairing) {
                collector.emit(
                    value.service?.headUnitInfoFlow ?: flowOf(null)
                )
            }
        }
    }

    /**
     * lazy builds the StateFlow and its scope only once, so all callers share one upstream
     * collection, and its value starts as null.
     */
    private val credentialsFlowLazy = lazy {
        WifiCredentialsFlow(blePairingProvider.pairingFlow)
            .flatMapLatest { it }
            .stateIn(
                CoroutineScope(dispatcher),
                SharingStarted.WhileSubscribed(),
                null,
            )
    }

    override fun credentialsFlow(): StateFlow<WifiCredentials2?> {
        return credentialsFlowLazy.value
    }
}
