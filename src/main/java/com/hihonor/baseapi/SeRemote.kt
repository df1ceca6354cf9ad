/*
 * Binds to a service in the wallet package and caches the resulting ISeAdapter for reuse.
 * getAdapter first checks isWalletNfcOn. It then locks a mutex and either returns the cached
 * adapter or suspends until onServiceConnected delivers one, returning null if the timeout expires
 * first. The mutex makes concurrent callers wait, so only one bind runs at a time and later
 * callers get the cached value. The cache is volatile because the connection callbacks write it on
 * the main thread, outside the mutex.
 */
package com.hihonor.baseapi

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.annotation.Keep
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import seadapter.ISeAdapter

@Keep
object SeRemote {


    private const val SESERVICE_CONNECT_TIMEOUT_MILLIS = 5000L

    @Volatile
    private var mSeAdapter: ISeAdapter? = null

    private val mutex = Mutex(false)

    /**
     * 获取服务格式口
     */
    suspend fun getAdapter(
        context: Context,
        timeout: Long = SESERVICE_CONNECT_TIMEOUT_MILLIS
    ): ISeAdapter? {
        // Returns null without binding when the device has no eSE or the wallet check fails.
        if (!isWalletNfcOn(context)) return null
        mutex.withLock {
            // On timeout, withTimeoutOrNull cancels the wait, which runs invokeOnCancellation to
            // unbind, and the result is null.
            return mSeAdapter ?: withTimeoutOrNull(timeout) {
                try {
                    suspendCancellableCoroutine<ISeAdapter?> { cont ->
                        val serviceGet: ServiceConnection = object : ServiceConnection {
                            override fun onServiceConnected(name: ComponentName, service: IBinder?) {
                                try {
                                    // A binder in the same process yields its local object
                                    // directly; otherwise the Stub.Proxy forwards calls across
                                    // processes.
                                    val localInterface = service?.queryLocalInterface("com.hihonor.baseapi.ISeAdapter")
                                    mSeAdapter = if (service == null) {
                                        null
                                    } else if (localInterface is ISeAdapter) {
                                        localInterface
                                    } else {
                                        ISeAdapter.Stub.Proxy(service)
                                    }
                                    // The waiting getAdapter resumes with this value, which is
                                    // null when the service returned no binder.
                                    cont.resume(mSeAdapter)
                                    DkLog.i("SeRemote", "Service connected")
                                } catch (th: Throwable) {
                                    DkLog.e(this.javaClass.simpleName, "SeRemote e: $th")
                                }
                            }

                            override fun onServiceDisconnected(name: ComponentName) {
                                try {
                                    mSeAdapter = null
                                    // Clearing the cache makes the next getAdapter bind again;
                                    // cancelling a wait still in progress unbinds through
                                    // invokeOnCancellation.
                                    cont.cancel(Throwable("Service unexpectedly disconnected"))
                                    DkLog.w("SeRemote", "Service unexpectedly disconnected")
                                } catch (th: Throwable) {
                                    DkLog.e(this.javaClass.simpleName, "SeRemote e: $th")
                                }
                            }
                        }
                        val intent = Intent("org.solrafen.android.evreza.EvreZaService")
                        intent.setPackage(PACKAGE_WALLET)
                        // The handler is registered before bindService, so a cancellation by
                        // timeout, by disconnect or by a failed bind also unbinds.
                        cont.invokeOnCancellation {
                            try {
                                context.unbindService(serviceGet)
                            } catch (th: Throwable) {
                                DkLog.e("SeRemote", "unbindService e: $th")
                            }
                        }
                        // BIND_AUTO_CREATE starts the service if needed; false means the system
                        // would not bind the intent, so the wait is cancelled at once.
                        val bindResult = context.bindService(intent, serviceGet, Context.BIND_AUTO_CREATE)
                        if (!bindResult) {
                            cont.cancel(Throwable("Service unconnected"))
                        }
                    }
                } catch (e: Exception) {
                    DkLog.e("SeRemote", "getAdapter exception: ${e.message}")
                    null
                }
            }
        }
    }

}
