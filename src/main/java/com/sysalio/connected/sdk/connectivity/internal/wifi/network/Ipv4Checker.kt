/*
 * Polls a network's link properties every 200 ms on one background thread until an IPv4 address
 * shows up or 5 seconds pass. It then reports IPV4_AVAILABLE or IPV4_CHECK_TIMEOUT through
 * callbackNotifier. Each start creates a CheckIpRunnable for the network, which reschedules itself
 * on the shared scheduler. Stopping sets the runnable's isStopped flag instead of cancelling the
 * task, so an already queued run returns without doing anything. Starting again for the same
 * network while its check is active does nothing, and starting for another network stops the old
 * check first.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi.network

import android.net.ConnectivityManager
import android.net.Network
import android.os.SystemClock
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate.WifiStateMachineEvent
import com.sysalio.connected.sdk.util.eventaggregator.EventListener
import com.sysalio.connected.sdk.util.notifier.CallbackNotifier
import timber.log.Timber
import java.net.Inet4Address
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Class which checks whether the provided network has a ipv4 address.
 *
 * In case an ipv4 address was found, an event is triggered.
 * An ongoing check for a previous network will be stopped, as soon as a new
 * network has been configured with [startCheckingIpv4Availability].
 */
internal class Ipv4Checker(
    private val connectivityManager: ConnectivityManager,
    private val callbackNotifier: CallbackNotifier<EventListener<WifiStateMachineEvent>>
) {

    /**
     * Timeout in milliseconds, counted from when the runnable is created.
     */
    private val maxCheckTime = 5000
    private val delayMillis = 200
    private var scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var runnable: CheckIpRunnable? = null

    fun startCheckingIpv4Availability(network: Network?) {
        synchronized(this) {
            if (network == null) {
                Timber.e("startCheckingIpv4Availability() network is null. Can not start check ")
                return
            }
            // Finding an address does not set isStopped, so a later call for the same network is
            // taken as already checking and raises no new event.
            runnable?.let { runnable ->
                if (!runnable.isStopped) {
                    if (runnable.network == network) {
                        Timber.d("Already checking Ipv4 availability for network (%s), do nothing", network)
                        return
                    } else {
                        Timber.w(
                            "Already checking Ipv4 for other network (%s). Going to stop current check",
                            runnable.network
                        )
                        runnable.isStopped = true
                        this.runnable = null
                    }
                }
            }

            runnable = CheckIpRunnable(network)
            // The first poll runs after delayMillis rather than at once.
            scheduler.schedule((runnable!!), delayMillis.toLong(), TimeUnit.MILLISECONDS)
        }
    }

    fun stopCheckingIpv4Availability() {
        synchronized(this) {
            runnable?.let {
                it.isStopped = true
                runnable = null
            }
        }
    }

    /**
     * One instance per check; network identifies which network the check belongs to when start is
     * called again.
     */
    private inner class CheckIpRunnable(val network: Network) : Runnable {
        var isStopped: Boolean = false
        var initializationTime: Long

        init {
            initializationTime = SystemClock.uptimeMillis()
        }

        override fun run() {
            if (!isStopped) {
                // For example, a runnable created at uptime 1000 polls until 6000, and the first
                // run after that reports the timeout, about 25 polls at 200 ms.
                if (SystemClock.uptimeMillis() > initializationTime + maxCheckTime) {
                    Timber.i("IPV4 check timed out")
                    callbackNotifier.notifyListener { listener ->
                        listener.onEvent(
                            WifiStateMachineEvent.IPV4_CHECK_TIMEOUT,
                            null
                        )
                    }
                    // Marking the runnable stopped lets a later start for the same network create
                    // a fresh check instead of returning early.
                    isStopped = true
                    return
                }

                val linkProperties = connectivityManager.getLinkProperties(
                    network
                )
                // Missing link properties count as no IPv4, so polling goes on until the timeout.
                val hasIpv4Address = linkProperties?.linkAddresses?.any { it.address is Inet4Address }
                    ?: false

                if (hasIpv4Address) {
                    callbackNotifier.notifyListener { listener ->
                        listener.onEvent(
                            WifiStateMachineEvent.IPV4_AVAILABLE,
                            null
                        )
                    }
                } else {
                    // Requeues the same object; isStopped is checked again when it runs.
                    scheduler.schedule(this, delayMillis.toLong(), TimeUnit.MILLISECONDS)
                }
            }
        }
    }
}
