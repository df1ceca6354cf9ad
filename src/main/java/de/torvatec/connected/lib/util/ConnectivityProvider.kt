/*
 * Paces retries: each attempt waits out the backoff delay, then waits for a connected network
 * before it is released. Network state comes from ConnectivityManager and is checked again on each
 * connectivity broadcast.
 */
package de.torvatec.connected.lib.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class ConnectivityProvider(private val context: Context) : IConnectivityProvider {

    @Suppress("DEPRECATION")
    private val connectivityChanges = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    private fun isConnected(): Boolean {
        // A missing service or no active network counts as not connected.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * The empty Intent forces one check at subscribe time, so a connected device passes without a
     * broadcast; firstElement then disposes the receiver.
     */
    private fun networkConnected(): Flowable<Unit> =
        Observable.create(OnSubscribeBroadcastRegister(context, connectivityChanges))
            .startWithItem(Intent())
            .filter { isConnected() }
            .firstElement()
            .map { }
            .toFlowable()

    /**
     * concatMap keeps attempts in order: attempt 2 starts its wait only after attempt 1 is
     * emitted.
     */
    override fun backoffWithNetwork(backoffPolicy: IBackoffPolicy, maxAttempts: Int): Flowable<Int> =
        Flowable.range(1, maxAttempts).concatMap { attempt ->
            Flowable.timer(backoffPolicy.delayMs(attempt), TimeUnit.MILLISECONDS)
                .concatMap { networkConnected() }
                .map { attempt }
        }
}
