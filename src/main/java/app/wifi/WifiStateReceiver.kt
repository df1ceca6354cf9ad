/*
 * Keeps a state flow of whether Wi-Fi is enabled, fed from two sources: Wi-Fi state-change
 * broadcasts received by this receiver, and a fresh adapter check each time the app lifecycle flow
 * reports foreground. Construction registers the receiver as not exported, seeds the flow from the
 * adapter's current state, then starts collecting lifecycle states on the given dispatcher.
 * Whichever source writes last decides the value.
 */
package app.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.lifecycle.AppLifecycleState
import app.lifecycle.AppLifecycleStateSource
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import sdip.service.ReceiverRegistrar
import timber.log.Timber.Forest.d

/** Listens for global Wifi State changes. */
class WifiStateReceiver(
    wifiAdapter: WifiManagerAdapter,
    wifiIntentFilterProvider: WifiIntentFilterProvider,
    receiverRegistrar: ReceiverRegistrar,
    appLifecycleStateProvider: AppLifecycleStateSource,
    context: Context,
    collectionsDispatcher: CoroutineDispatcher
) : BroadcastReceiver(), WifiAdapterAvailability {

    /**
     * Assigned in init after the adapter's initial state is read; both onReceive and the
     * foreground collector overwrite its value.
     */
    override val isEnabled: MutableStateFlow<Boolean>


    /**
     * Receives callbacks sent by the registered [BroadcastReceiver].
     *
     * @param context  the Context in which the receiver is running.
     * @param intent   the Intent being received.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Every broadcast is passed to the analytics helper before it is checked.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        intent?.let {
            if (it.isWifiStateChangedIntent()) {
                // A missing extra reads as WIFI_STATE_UNKNOWN. Any state other than
                // WIFI_STATE_ENABLED, including enabling and disabling, sets the flow to false.
                it.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    .let { wifiState ->
                        d("EVO: onReceive intent update WIFI_STATE_CHANGED - new state is $wifiState (hint: \"3\" means enabled)")
                        isEnabled.value = wifiState == WifiManager.WIFI_STATE_ENABLED
                    }
            }
        }
    }

    private fun Intent.isWifiStateChangedIntent() =
        WifiManager.WIFI_STATE_CHANGED_ACTION == action


    init {
        receiverRegistrar.register(
            context = context,
            receiver = this,
            filter = wifiIntentFilterProvider.createFilter(),
            flags = Context.RECEIVER_NOT_EXPORTED
        )

        // Seed the state with the adapter's current state.
        val wifiEnabled = wifiAdapter.isWifiEnabled()
        d("EVO: initial wifi adapter state is enabled? $wifiEnabled")
        isEnabled = MutableStateFlow(wifiEnabled)

        // The collection runs in its own scope on collectionsDispatcher, which is Dispatchers.IO
        // through the container constructor, and it ends only when the lifecycle flow completes.
        CoroutineScope(collectionsDispatcher).launch {
            appLifecycleStateProvider
                .appLifecycleStateFlow
                .collect(ForegroundStateCollector(wifiAdapter, this@WifiStateReceiver))
        }
    }

    /** A secondary constructor for this class when using the DI Container. */
    constructor(diContainer: ServiceLocator) : this(
        wifiAdapter = diContainer.resolve(WifiManagerAdapter::class.java),
        wifiIntentFilterProvider = diContainer.resolve(WifiIntentFilterProvider::class.java),
        receiverRegistrar = diContainer.resolve(ReceiverRegistrar::class.java),
        appLifecycleStateProvider = diContainer.resolve(AppLifecycleStateSource::class.java),
        context = diContainer.resolve(Context::class.java),
        collectionsDispatcher = Dispatchers.IO
    )


    /**
     *  Collects if Wifi is active when entering the Foreground.
     **/
    private class ForegroundStateCollector(
        private val wifiManagerAdapter: WifiManagerAdapter, private val receiver: WifiStateReceiver
    ) : FlowCollector<AppLifecycleState> {
        // Only FOREGROUND values trigger a check, and other lifecycle states leave the flow
        // unchanged. So each return to the foreground reads the adapter again, even if no
        // broadcast has arrived.
        override suspend fun emit(value: AppLifecycleState) {
            if (value == AppLifecycleState.FOREGROUND) {
                wifiManagerAdapter.isWifiEnabled().let {
                    d("EVO: App in foreground, BT adapter is in state $it")
                    receiver.isEnabled.value = it
                }
            }
        }
    }

}
