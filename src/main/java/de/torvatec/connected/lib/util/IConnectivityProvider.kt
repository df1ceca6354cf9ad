package de.torvatec.connected.lib.util

import io.reactivex.rxjava3.core.Flowable

interface IConnectivityProvider {
    /**
     * Emits the attempt numbers 1 to maxAttempts, each after the policy's wait and once a network
     * is connected, then completes. Zipped with the errors of retryWhen it paces the retries.
     */
    fun backoffWithNetwork(backoffPolicy: IBackoffPolicy, maxAttempts: Int): Flowable<Int>
}
