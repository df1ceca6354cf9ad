/*
 * Sends a QUERY_CLIENTS notification on its own background thread right after start and then every
 * 30 seconds until stop. start creates the thread and handler and posts the runnable, which
 * reposts itself after each send; stop quits the thread and drops pending posts. The thread and
 * handler fields are shared under mLock.
 */
package com.sysalio.connected.coex.client

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.sysalio.connected.coex.event.BluetoothCoexEvent
import com.sysalio.connected.coex.event.BluetoothCoexEventNotifier
import timber.log.Timber

class ClientDiscoveryQuery(private val bluetoothCoexEventNotifier: BluetoothCoexEventNotifier) {

    private val mLock = Any()
    private var mHandlerThread: HandlerThread? = null
    private var mHandler: Handler? = null
    private val mDiscoveryRunnable = DiscoveryRunnable()

    companion object {
        // Milliseconds between two queries, passed to postDelayed.
        private const val DISCOVERY_DELAY = 30000
    }

    init {
        Timber.v("ctor()")
    }

    fun start() {
        synchronized(mLock) {
            Timber.v("start()")
            // A repeated start only logs, so no second thread or query loop is created.
            if (mHandlerThread == null && mHandler == null) {
                mHandlerThread = HandlerThread("DiscoveryThread").also {
                    it.start()
                    mHandler = Handler(it.looper).also {
                        it.post(mDiscoveryRunnable)
                    }
                }
            } else {
                Timber.d("Handler and/or HandlerThread isn't null, DiscoveryQuery already started")
            }
        }
    }

    fun stop() {
        synchronized(mLock) {
            Timber.v("stop()")
            mHandlerThread?.quit()
            mHandler?.removeCallbacksAndMessages(null)

            mHandlerThread = null
            mHandler = null
        }
    }

    private inner class DiscoveryRunnable : Runnable {
        override fun run() {
            Timber.v("run(): sending and queue query broadcast")
            bluetoothCoexEventNotifier.sendNotification(BluetoothCoexEvent.QUERY_CLIENTS, null)
            synchronized(mLock) {
                // After stop has set mHandler to null nothing is reposted, so a run already in
                // progress ends the loop.
                mHandler?.takeIf { it.looper == Looper.myLooper() }
                    ?.postDelayed(mDiscoveryRunnable, DISCOVERY_DELAY.toLong())
            }
        }
    }
}
