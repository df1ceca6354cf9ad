package app.wifi

import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import pairing2.WifiCredentialsSource
import timber.log.Timber
import wifi.ConnectToWifi
import wifi.ConnectionStatus
import wifi.WifiCredentials
import java.util.concurrent.CancellationException

/**
 *  Every time a new set of WiFi credentials is provided, a connection attempt is performed. The
 *  progress of this connection attempt is then made available through the connectToWifiFlow
 *  property.
 *
 *  When connectToWifiFlow is first accessed, a flow that listens to WiFi credentials changes is
 *  created. The last element of this flow is then shared amongst all possible listeners. This makes
 *  it so that even if multiple listeners are active at the same time, all of them are satisfied with
 *  the existing flow. This means that a connection attempt won't happen multiple times. Additionally,
 *  if a listener connects after the connection has already been successfully established, it will
 *  immediately be notified about it. It will not be necessary to re-request the connection again.
 *
 */
class ConnectToWifiProvider(
    private val wifiCredentialsProvider: WifiCredentialsSource,
    private val wifiService: WifiNetworkRequester,
    private val wifiAdapterAvailability: WifiAdapterAvailability,
    deprioritizedDispatcher: CoroutineDispatcher
) {

    private val scope = CoroutineScope(deprioritizedDispatcher)

    /**
     * Built once on first access and shared, so concurrent collectors never start a second
     * connection attempt. The replay of 1 gives a late collector the latest status at once.
     * WhileSubscribed stops the upstream when the last collector leaves and runs it again, with a
     * fresh attempt, when a new one arrives.
     */
    val connectToWifiFlow: Flow<ConnectToWifi> by lazy {
        // Both inputs must be present before combine emits. If the adapter is disabled or there
        // are no credentials, this yields null and any running attempt is cancelled by
        // flatMapLatest.
        wifiAdapterAvailability.isEnabled.combine(wifiCredentialsProvider.credentialsFlow()) { enabled, credentials ->
             if(enabled && credentials != null) {
                 credentials
             } else {
                 null
             }
        }
            .flatMapLatest {
            if (it == null) {
                    flowOf(ConnectToWifi(status = ConnectionStatus.UNKNOWN))
                } else {
                    tryConnectTo(it)
                }
            }
            .addCancelledByNewRequest()
            .shareIn(
                scope,
                replay = 1,
                started = SharingStarted.WhileSubscribed()
            )
            .distinctUntilChanged()
    }

    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(WifiCredentialsSource::class.java),
        dependencyContainer.resolve(WifiNetworkRequester::class.java),
        dependencyContainer.resolve(WifiAdapterAvailability::class.java),
        Dispatchers.Default
    )

    /**
     * The scan seed has an empty list, so it emits nothing. Example: IN_PROGRESS (count 1), then
     * IN_PROGRESS again before any other status gives CANCELLED_BY_NEW_REQUEST, then IN_PROGRESS,
     * and the count goes back to 0.
     */
    private fun Flow<ConnectToWifi>.addCancelledByNewRequest(): Flow<ConnectToWifi> {
        return scan(0 to emptyList<ConnectToWifi>()) { count, connectionStatus ->
            if (connectionStatus.status == ConnectionStatus.IN_PROGRESS) {
                return@scan if (count.first == 1) {
                    // This is the second time we're trying to connect before completing the first connection
                    // attempt. We need to notify all active listeners about this.
                    0 to listOf(ConnectToWifi(status = ConnectionStatus.CANCELLED_BY_NEW_REQUEST), connectionStatus)
                } else {
                    // We're happily connecting based on the new credentials
                    (count.first + 1) to listOf(connectionStatus)
                }
            } else {
                // Any status other than IN_PROGRESS ends the current attempt, so the count
                // restarts.
                return@scan 0 to listOf(connectionStatus)
            }
        }.flatMapConcat { it.second.asFlow() }
    }

    private fun tryConnectTo(credentials: WifiCredentials) : Flow<ConnectToWifi> {
        Timber.d("EVO: received new wifi credentials $credentials. Going to connect")
        return flow {
            try {
                emit(ConnectToWifi(status = ConnectionStatus.IN_PROGRESS))
                wifiService.requestNetwork2(credentials)
                emit(ConnectToWifi(status = ConnectionStatus.SUCCEEDED))

            } catch (e: CancellationException) {
                // Raised when flatMapLatest switches to newer input during requestNetwork. Nothing
                // is emitted here, so the next IN_PROGRESS is what marks the switch.
                Timber.e(e, "EVO: connect request to $credentials was cancelled:")
            } catch (e: NetworkUnavailableException) {
                Timber.e(e, "EVO: connect request to $credentials failed:")
                // Carries the credentials so listeners can tell which network failed.
                emit(ConnectToWifi(wifiCredentials = credentials, status = ConnectionStatus.FAILED))
            }
        }
    }
}
