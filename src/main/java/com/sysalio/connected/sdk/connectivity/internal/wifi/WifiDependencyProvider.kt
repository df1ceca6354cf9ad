/*
 * Builds, once per process, the set of Wi-Fi objects behind the SDK's WifiService and hands out
 * two service variants. On the first request the companion creates a single provider under its own
 * lock, using the application context's WifiManager and ConnectivityManager. Most members are then
 * built lazily on first use. Both services share one WifiNetworkTracker, connection manager, util
 * and event notifier, but each gets its own state machine and holder, and the vm variant's context
 * wraps the full one. When either system service is missing, callers get a DummyWifiServiceImpl or
 * a null tracker.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import androidx.lifecycle.ProcessLifecycleOwner

import com.sysalio.connected.coex.discovery.BluetoothBroadcastReceiver
import com.sysalio.connected.sdk.connectivity.WifiService
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.Android29WifiEstablisher
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.Ipv4Checker
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.NetworkRequestFactory
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.PreAndroid29WifiEstablisher
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.WifiNetworkConnectionManager
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.WifiNetworkUtil
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate.SimplifiedWifiStateMachineContext
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate.WifiConnectionStateMachine
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate.WifiConnectionStateMachineHolder
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate.WifiStateMachineContextImpl
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate.WifiStateMachineEventNotifier
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.BroadcastWifiMonitor
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.NetworkCallbackWifiMonitor
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.WifiNetworkFetcher
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.WifiNetworkMonitor
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.WifiNetworkTracker
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.WifiSubnetIdentifier
import com.sysalio.connected.sdk.internal.connectivity.connectionstate.InternalConnectionEventBroadcastNotifier
import com.sysalio.connected.sdk.util.ContextWrapper
import com.sysalio.connected.sdk.util.IntentFilterWrapper
import com.sysalio.connected.sdk.util.SdkVersionProvider
import com.sysalio.connected.sdk.util.SystemClockWrapper
import com.sysalio.connected.sdk.util.ThreadSleepWrapper

import timber.log.Timber

/**
 * Only initProvider creates instances, so there is at most one per process, and only after both
 * managers were found non-null.
 */
internal class WifiDependencyProvider private constructor(
    private var wifiManager: WifiManager,
    private var connectivityManager: ConnectivityManager,
    private var applicationContext: Context
) {
    /**
     * Each lazy is computed once per provider, so this util shares the same tracker instance as
     * the connection manager and the state machine context.
     */
    private val wifiNetworkUtil by lazy {
        WifiNetworkUtil(wifiNetworkTracker)
    }

    private val networkRequestFactory by lazy {
        NetworkRequestFactory()
    }

    /**
     * This one notifier is passed to the tracker, the Ipv4Checker, both state machine contexts and
     * both holders.
     */
    private val wifiStateMachineEventNotifier by lazy {
        WifiStateMachineEventNotifier.getInstance()
    }

    private val networkCallbackWifiMonitor by lazy {
        NetworkCallbackWifiMonitor(connectivityManager, networkRequestFactory)
    }

    private val threadSleepWrapper by lazy {
        ThreadSleepWrapper()
    }

    /**
     * This lazy, wifiNetworkFetcher and bluetoothCallbackNotifier are read by
     * broadcastWifiMonitor's eager initializer below, so all three are resolved while the provider
     * is constructed. Their delegates must stay declared above that initializer: Kotlin runs
     * property initializers top to bottom, and reading a lazy whose delegate is not yet assigned
     * fails.
     */
    private val lifecycleOwner by lazy {
        ProcessLifecycleOwner.get()
    }

    /**
     * The same fetcher instance is used by the broadcast monitor and may also go to
     * Android29WifiEstablisher.
     */
    private val wifiNetworkFetcher by lazy {
        WifiNetworkFetcher(threadSleepWrapper, connectivityManager)
    }

    private val bluetoothCallbackNotifier by lazy {
        BluetoothBroadcastReceiver.getCallbackNotifier()
    }

    // Created eagerly while the provider is constructed
    private val broadcastWifiMonitor = BroadcastWifiMonitor(
        IntentFilterWrapper(),
        ContextWrapper(applicationContext),
        lifecycleOwner,
        wifiNetworkFetcher,
        bluetoothCallbackNotifier,
    )

    private val wifiSubnetIdentifier by lazy {
        WifiSubnetIdentifier()
    }

    /**
     * Picks the broadcast-based monitor when sdkVersionProvider reports that the AAW workaround is
     * needed, otherwise the network-callback monitor. The choice is fixed for the provider's life.
     * sdkVersionProvider is declared further down, which works only because this body runs after
     * construction has finished.
     */
    private val wifiNetworkTracker by lazy {
        val networkMonitor: WifiNetworkMonitor = if (sdkVersionProvider.isAAWWorkaroundNecessary()) {
            Timber.d("Using the AAW workaround to detect Wifi")
            broadcastWifiMonitor
        } else {
            Timber.d("Using the standard way to detect Wifi")
            networkCallbackWifiMonitor
        }
        WifiNetworkTracker(
            connectivityManager,
            networkMonitor,
            wifiStateMachineEventNotifier,
            wifiManager,
            wifiSubnetIdentifier
        )
    }

    /**
     * The fetcher is passed only when the SDK version reports the requested-network callback as
     * exclusive; otherwise the establisher receives null.
     */
    private val android29WifiEstablisher by lazy {
        Android29WifiEstablisher(
            networkRequestFactory,
            SystemClockWrapper(),
            connectivityManager,
            wifiManager,
            if (sdkVersionProvider.isRequestedNetworkStateCallbackExclusive()) wifiNetworkFetcher else null
        )
    }

    private val preAndroid29WifiEstablisher by lazy {
        PreAndroid29WifiEstablisher(wifiManager)
    }

    private val sdkVersionProvider by lazy {
        SdkVersionProvider()
    }

    /**
     * Both establishers are passed as arguments, so the first access to this lazy creates both of
     * them.
     */
    private val wifiNetworkConnectionManager by lazy {
        WifiNetworkConnectionManager(
            android29WifiEstablisher,
            preAndroid29WifiEstablisher,
            sdkVersionProvider,
            wifiNetworkTracker
        )
    }

    private val ipv4Checker by lazy {
        Ipv4Checker(connectivityManager, wifiStateMachineEventNotifier)
    }

    private val fullWifiStateMachineContext by lazy {
        WifiStateMachineContextImpl(
            wifiNetworkTracker,
            ipv4Checker,
            wifiStateMachineEventNotifier,
            InternalConnectionEventBroadcastNotifier(applicationContext)
        )
    }

    private val fullWifiConnectionStateMachine by lazy {
        WifiConnectionStateMachine(fullWifiStateMachineContext)
    }

    private val fullWifiStateMachineHolder by lazy {
        WifiConnectionStateMachineHolder(
            fullWifiConnectionStateMachine,
            wifiStateMachineEventNotifier
        )
    }

    /**
     * Later accesses return this same instance, so repeated getFullWifiService calls share one
     * state machine and holder.
     */
    private val fullWifiService by lazy {
        WifiServiceImpl(
            ContextWrapper(applicationContext),
            wifiManager,
            wifiNetworkConnectionManager,
            wifiNetworkUtil,
            fullWifiStateMachineHolder
        )
    }

    /**
     * Wraps the full context instead of building its own. Creating the vm service therefore also
     * creates fullWifiStateMachineContext, though not the full state machine or its holder.
     */
    private val vmWifiStateMachineContext by lazy {
        SimplifiedWifiStateMachineContext(
            fullWifiStateMachineContext,
            wifiStateMachineEventNotifier
        )
    }

    private val vmWifiConnectionStateMachine by lazy {
        WifiConnectionStateMachine(vmWifiStateMachineContext)
    }

    private val vmWifiStateMachineHolder by lazy {
        WifiConnectionStateMachineHolder(
            vmWifiConnectionStateMachine,
            wifiStateMachineEventNotifier
        )
    }

    /**
     * Differs from fullWifiService only in its holder and state machine; the connection manager,
     * util and notifier are shared.
     */
    private val vmWifiService by lazy {
        WifiServiceImpl(
            ContextWrapper(applicationContext),
            wifiManager,
            wifiNetworkConnectionManager,
            wifiNetworkUtil,
            vmWifiStateMachineHolder
        )
    }

    companion object {
        /**
         * Read and written only in initProvider, which runs only inside the synchronized blocks
         * below, so access is serialized on the companion.
         */
        private var provider: WifiDependencyProvider? = null

        /**
         * Callers must hold the companion lock. Returns at once when a provider exists. A failed
         * lookup is not remembered, so every later call tries again.
         */
        private fun initProvider(context: Context) {
            if (provider != null) {
                return
            }

            // The provider keeps only the application context, not the context passed in.
            val applicationContext = context.applicationContext
            val wifiManager = applicationContext.getSystemService(WifiManager::class.java)
            val connectivityManager =
                applicationContext.getSystemService(ConnectivityManager::class.java)
            // With either manager null, provider stays null and the getters below fall back.
            if (connectivityManager == null || wifiManager == null) {
                Timber.e("getWifiService() Unable to create WifiServiceImpl, as WifiManager or ConnectivityManager are null.")
            } else {
                provider = WifiDependencyProvider(wifiManager, connectivityManager, applicationContext)
            }
        }

        fun getFullWifiService(context: Context): WifiService {
            synchronized(this) {
                initProvider(context)

                // On failure each call returns a new DummyWifiServiceImpl; on success every call
                // returns the same lazy instance.
                return provider?.fullWifiService ?: DummyWifiServiceImpl()
            }
        }

        fun getVmWifiService(context: Context): WifiService {
            synchronized(this) {
                initProvider(context)

                return provider?.vmWifiService ?: DummyWifiServiceImpl()
            }
        }

        /**
         * Unlike the service getters, there is no fallback object here: callers receive null when
         * the provider could not be created.
         */
        fun getWifiNetworkTracker(context: Context): WifiNetworkTracker? {
            synchronized(this) {
                initProvider(context)

                return provider?.wifiNetworkTracker
            }
        }
    }
}
