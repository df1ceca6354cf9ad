/*
 * Carries out the actions the Wi-Fi state machine asks for, using the network tracker and the IPv4
 * checker. Results are not returned to the caller; they are posted as WifiStateMachineEvent values
 * through the notifier. The holder then feeds those events back into the machine, which makes the
 * cycle asynchronous. Internal connection events go out on a separate notifier without extras.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate

import com.sysalio.connected.sdk.connectivity.internal.wifi.network.Ipv4Checker
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.NoWifiConnectedException
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.OnlyForeignNetworksConnectedException
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.SubnetType
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.WifiNetworkTracker
import com.sysalio.connected.sdk.internal.connectivity.connectionstate.InternalConnectionEvent
import com.sysalio.connected.sdk.internal.connectivity.connectionstate.InternalConnectionEventNotifier
import com.sysalio.connected.sdk.util.extension.exhaustive

class WifiStateMachineContextImpl(
    private val wifiNetworkTracker: WifiNetworkTracker,
    private val ipv4Checker: Ipv4Checker,
    private val callbackNotifier: WifiStateMachineEventNotifier,
    private val internalConnectionEventNotifier: InternalConnectionEventNotifier,
) : WifiStateMachineContext {
    /**
     * There are three outcomes: a chosen network becomes WIFI_CHOSEN, NoWifiConnectedException
     * becomes NO_WIFI_CONNECTED, and OnlyForeignNetworksConnectedException becomes
     * ONLY_FOREIGN_NETWORKS_CONNECTED. Any other exception propagates to the caller.
     */
    override fun chooseNewWifi() {
        try {
            // Inside this block, this is the value returned by chooseNewWifi, not this context. It
            // is stored under NETWORK, where the holder casts it back to Network.
            with(wifiNetworkTracker.chooseNewWifi()) {
                callbackNotifier.notifyListener { listener ->
                    listener.onEvent(
                        event = WifiStateMachineEvent.WIFI_CHOSEN,
                        extras = createMap(WifiStateMachineEventExtras.NETWORK, this),
                    )
                }
            }
        } catch (e: NoWifiConnectedException) {
            callbackNotifier.notifyListener { listener ->
                listener.onEvent(
                    event = WifiStateMachineEvent.NO_WIFI_CONNECTED,
                    extras = null,
                )
            }
        } catch (e: OnlyForeignNetworksConnectedException) {
            callbackNotifier.notifyListener { listener ->
                listener.onEvent(
                    event = WifiStateMachineEvent.ONLY_FOREIGN_NETWORKS_CONNECTED,
                    extras = null,
                )
            }
        }
    }

    override fun startIpv4Check() {
        // The check targets whichever network the tracker currently has chosen, so it depends on
        // an earlier successful chooseNewWifi.
        ipv4Checker.startCheckingIpv4Availability(wifiNetworkTracker.getCurrentlyChosenWifiNetwork())
    }

    override fun stopIpv4Check() {
        ipv4Checker.stopCheckingIpv4Availability()
    }

    override fun isWifiConnected(): Boolean = wifiNetworkTracker.isAnyWifiConnected

    override fun markCurrentNetworkAsForeignNetwork() {
        wifiNetworkTracker.markCurrentNetworkAsForeignNetwork()
    }

    override fun doSubnetCheck() {
        // Only IDC and MGU count as car subnets. Every other type posts
        // CONNECTED_TO_NO_CAR_SUBNET, which the holder routes to onIncorrectSubnet.
        when (wifiNetworkTracker.getSubnetType()) {
            SubnetType.IDC ->
                callbackNotifier.notifyListener { listener ->
                    listener.onEvent(
                        event = WifiStateMachineEvent.CONNECTED_TO_IDC_SUBNET,
                        extras = null,
                    )
                }

            SubnetType.MGU ->
                callbackNotifier.notifyListener { listener ->
                    listener.onEvent(
                        event = WifiStateMachineEvent.CONNECTED_TO_MGU_SUBNET,
                        extras = null,
                    )
                }

            else ->
                callbackNotifier.notifyListener { listener ->
                    listener.onEvent(
                        event = WifiStateMachineEvent.CONNECTED_TO_NO_CAR_SUBNET,
                        extras = null,
                    )
                }
        }.exhaustive
    }

    override fun sendInternalConnectionEvent(event: InternalConnectionEvent) {
        internalConnectionEventNotifier.sendNotification(event, null)
    }

    private val subnet = "172.16.222"

    /**
     * Builds the single-entry extras map that carries the chosen network with the WIFI_CHOSEN
     * event.
     */
    private fun createMap(
        key: String,
        value: Any,
    ) = mapOf(key to value)
}
