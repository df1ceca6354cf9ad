/*
 * Connects the Wi-Fi state machine to its event notifier and reports a coarse connection state to
 * callers. Events arrive from WifiStateMachineEventNotifier and are turned into calls on
 * WifiConnectionStateMachine. The holder registers itself as the listener in start and unregisters
 * in stop. Both are synchronized on the holder, so a start and a stop cannot interleave.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate

import android.net.Network

import com.sysalio.connected.sdk.util.eventaggregator.EventListener
import com.sysalio.connected.sdk.util.extension.exhaustive

import timber.log.Timber

class WifiConnectionStateMachineHolder(
    private val wifiConnectionStateMachine: WifiConnectionStateMachine,
    private val callbackNotifier: WifiStateMachineEventNotifier,
) : EventListener<WifiStateMachineEvent> {
    /**
     * Each event maps to exactly one state machine call. WIFI_DISCONNECTED and WIFI_CHOSEN need a
     * Network stored under the NETWORK key; if extras is null or the key is absent, the cast to
     * non-null Network throws.
     */
    override fun onEvent(event: WifiStateMachineEvent?, extras: Map<String, Any?>?) {
        when (event) {
            // A null event is only logged and reaches no state machine method.
            null -> Timber.e("Report this: Unhandled event. This should never happen")
            WifiStateMachineEvent.WIFI_CONNECTED -> wifiConnectionStateMachine.onWifiConnected()
            WifiStateMachineEvent.WIFI_DISCONNECTED -> wifiConnectionStateMachine.onWifiDisconnected(
                extras?.get(WifiStateMachineEventExtras.NETWORK) as Network,
            )

            WifiStateMachineEvent.NO_WIFI_CONNECTED -> wifiConnectionStateMachine.onNoWifiConnected()
            WifiStateMachineEvent.ONLY_FOREIGN_NETWORKS_CONNECTED -> wifiConnectionStateMachine.onOnlyForeignNetworksConnected()
            WifiStateMachineEvent.WIFI_CHOSEN ->
                wifiConnectionStateMachine.onWifiChosen(extras?.get(WifiStateMachineEventExtras.NETWORK) as Network)

            WifiStateMachineEvent.IPV4_AVAILABLE -> wifiConnectionStateMachine.onIpv4Available()
            WifiStateMachineEvent.IPV4_CHECK_TIMEOUT -> wifiConnectionStateMachine.onIpv4CheckTimeout()
            WifiStateMachineEvent.CONNECTED_TO_MGU_SUBNET -> wifiConnectionStateMachine.onMguSubnet()
            WifiStateMachineEvent.CONNECTED_TO_IDC_SUBNET -> wifiConnectionStateMachine.onIdcSubnet()
            WifiStateMachineEvent.CONNECTED_TO_NO_CAR_SUBNET -> wifiConnectionStateMachine.onIncorrectSubnet()
        }.exhaustive
    }

    fun getWifiConnectionState(): WifiConnectionState {
        val currentState = wifiConnectionStateMachine.currentState

        // The order of these branches matters. Every state that is not a StateWifiConnected gives
        // NO_WIFI_CONNECTED. IDC is tested before MGU, and any other connected state is reported
        // as FOREIGN_NETWORK_CONNECTED.
        return when {
            currentState !is StateWifiConnected -> WifiConnectionState.NO_WIFI_CONNECTED
            currentState is StateIdcWifiConnected -> WifiConnectionState.IDC_NETWORK_CONNECTED
            currentState is StateMguWifiConnected -> WifiConnectionState.MGU_NETWORK_CONNECTED
            else -> WifiConnectionState.FOREIGN_NETWORK_CONNECTED
        }
    }

    fun start() =
        synchronized(this) {
            // Registration happens before the machine starts, so any event posted once start runs
            // finds this holder listening.
            callbackNotifier.register(this)
            wifiConnectionStateMachine.start()
        }

    fun stop() =
        synchronized(this) {
            // The holder is unregistered first, so events posted while the machine stops are no
            // longer routed back into it.
            callbackNotifier.unregister(this)
            wifiConnectionStateMachine.stop()
        }
}
