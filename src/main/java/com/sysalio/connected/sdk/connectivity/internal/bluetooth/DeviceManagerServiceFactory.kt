/*
 * Builds a Device Manager service whose construction, start and message loop all run on a
 * dedicated thread with its own Looper, and hands the caller a ServiceOnThread proxy straight
 * away. Calling start on the proxy starts that thread and blocks for up to five seconds until the
 * thread reports either success through started or failure through failedToStart, with both sides
 * meeting on a shared lock and condition. After a successful start, the other interface calls are
 * forwarded to the wrapped service. stop stops that service and quits its looper.
 */
package com.sysalio.connected.sdk.connectivity.internal.bluetooth

import android.os.Looper
import com.sysalio.connected.sdk.connectivity.devicemanager.DeviceManagerService
import com.sysalio.connected.sdk.internal.connectivity.connectionstate.InternalConnectionEventNotifier
import com.sysalio.connected.sdk.internal.connectivity.persistence.VehicleNetworkInfoStore
import com.sysalio.connected.sdk.internal.connectivity.protocol.DeviceManagerServiceImpl
import com.sysalio.connected.sdk.internal.connectivity.protocol.transport.DeviceManagerChannelImpl
import com.sysalio.connected.sdk.internal.connectivity.transport.TransportServiceProvider
import com.sysalio.connected.sdk.internal.remoting.protocol.DeviceCapability
import com.sysalio.connected.sdk.util.ThreadProvider
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * This class instantiates a Device Manager service, running on its own thread.
 * The service uses Bluetooth SPP as transport layer.
 */
class DeviceManagerServiceFactory(
        var vehicleNetworkInfoStore: VehicleNetworkInfoStore,
        var installationId: String,
        var threadProvider: ThreadProvider,
        var transportServiceProvider: TransportServiceProvider
) {

    /**
     * Create a new Device Manager service on its own thread.
     */
    fun create(
            address: String,
            sppDisconnectedCallback: () -> Unit,
            notifier: InternalConnectionEventNotifier,
            sppUUID: UUID
    ): DeviceManagerService {
        // The proxy is returned before its thread runs; the thread is only created here and is
        // started later by ServiceOnThread.start.
        val service = ServiceOnThread()
        service.thread = threadProvider.createThread {
            // prepare must come before both Looper.myLooper calls, so the channel and the looper
            // handed to started belong to this new thread.
            Looper.prepare()
            try {
                // started is reached only after the impl's own start() has returned normally; if
                // it throws, control jumps to the catch and failedToStart is called instead.
                service.started(
                        DeviceManagerServiceImpl(
                                notifier,
                                installationId,
                                DeviceCapability.GENERAL,
                                vehicleNetworkInfoStore,
                                DeviceManagerChannelImpl(
                                        Looper.myLooper(),
                                        transportServiceProvider.createBluetoothTransportService(
                                                address,
                                                { sppDisconnectedCallback() },
                                                sppUUID
                                        )
                                ),
                                null
                        ).apply {
                            start()
                        },
                        Looper.myLooper()
                )
                // Blocks this thread handling looper messages until cleanUp or the abandoned path
                // in started quits the looper. An Exception escaping the loop also lands in
                // failedToStart, which stops and clears the running service.
                Looper.loop()
            } catch (e: Exception) {
                service.failedToStart(e)
                Timber.i(e, "Exception occurred while setting up DeviceManagerServiceImpl")
            }
        }
        return service
    }

    /**
     * The [ServiceOnThread] class is able to instantiate a service on its own thread,
     * and will then also delegate all the real work to it. This way, its safe to call
     * this service from a different thread.
     */
    class ServiceOnThread : DeviceManagerService {

        companion object {
            /**
             * Milliseconds; converted to nanoseconds in start.
             */
            private const val MAX_TIMEOUT = 5000
        }

        /**
         * Guards the start handshake: service, looper, startException and startAbandoned are
         * written under it by the worker thread and read under it by start.
         */
        private val serviceLock = ReentrantLock()
        private val serviceStartResultAvailable: Condition
        private var looper: Looper? = null
        private var service: DeviceManagerService? = null
        private var startException: Exception? = null
        /**
         * Set only when start gives up without a result, so a started call arriving later shuts
         * its service down instead of storing it.
         */
        private var startAbandoned = false
        /**
         * Must be assigned before start is called, otherwise start throws
         * IllegalArgumentException.
         */
        var thread: Thread? = null

        init {
            this.serviceStartResultAvailable = serviceLock.newCondition()
        }

        override fun start() {
            // getService and stop synchronize on the same monitor, so they wait while start is
            // blocked waiting for the worker thread.
            synchronized(this) {
                thread?.also {
                    it.start()
                    serviceLock.withLock {
                        // 5000 ms becomes 5,000,000,000 ns.
                        var timeout = TimeUnit.MILLISECONDS.toNanos(MAX_TIMEOUT.toLong())
                        try {
                            // Looping covers spurious wakeups. awaitNanos returns the time still
                            // left, so the loop ends once that reaches zero or below, or once
                            // either result is set.
                            while (service == null && startException == null && timeout > 0) {
                                timeout = serviceStartResultAvailable.awaitNanos(timeout)
                            }
                        } catch (e: InterruptedException) {
                            // An interrupt is only logged; the checks below still run, so a
                            // missing result is reported as unknown.
                            Timber.i(e, "Failed to retrieve start result for the DeviceManagerService")
                        }

                        // A failure reported by the worker thread is rethrown to whoever called
                        // start.
                        startException?.also {
                            throw it
                        }

                        // No result within the timeout: this marks the start as abandoned before
                        // throwing.
                        service ?: run {
                            startAbandoned = true
                            throw IllegalArgumentException(
                                    "Start result for the DeviceManagerService is unknown"
                            )
                        }
                    }
                } ?: run {
                    throw IllegalArgumentException(
                            "ServiceOnThread must have a thread at start"
                    )
                }
            }
        }

        override fun stop() {
            synchronized(this) {
                // Once cleanUp runs, forwarded calls throw until a new service is stored; calling
                // stop again finds nothing to stop.
                cleanUp()
            }
        }

        override fun getInstanceId(): String {
            return getService().instanceId
        }

        override fun onHeadUnitInfoRequest() {
            getService().onHeadUnitInfoRequest()
        }

        override fun onUserConsentRequest(deviceUniqueId: String?, appUuid: String?, allow: Boolean, clientType: String) {
            getService().onUserConsentRequest(deviceUniqueId, appUuid, allow, clientType)
        }

        /**
         * Stops the wrapped service, quits its looper and clears both.
         */
        private fun cleanUp() {
            // Stops the service before quitting the looper whose thread it runs on.
            service?.stop()
            looper?.quit()

            service = null
            looper = null
        }

        override fun onWifiConnectionError() {
            getService().onWifiConnectionError()
        }

        override fun onWifiCredentialsExchangeRequest() {
            getService().onWifiCredentialsExchangeRequest()
        }

        override fun onWifiNetworkAdded() {
            getService().onWifiNetworkAdded()
        }

        override fun onWifiNetworkConnected() {
            getService().onWifiNetworkConnected()
        }

        private fun getService(): DeviceManagerService {
            synchronized(this) {
                return service ?: run {
                    throw IllegalArgumentException(
                            "DeviceManagerService used without being started"
                    )
                }
            }
        }

        /**
         * Inform this [ServiceOnThread] when it has successfully started.
         *
         * @param service The actual [DeviceManagerService].
         */
        fun started(service: DeviceManagerService, looper: Looper?) {
            serviceLock.withLock {
                if (startAbandoned) {
                    // Start already gave up waiting; shut this late service down again.
                    service.stop()
                    looper?.quit()
                    return
                }
                // Both fields are set before signalling, so the waiting start wakes up and sees a
                // non-null service.
                this.service = service
                this.looper = looper
                serviceStartResultAvailable.signal()
            }
        }

        /**
         * Inform this [ServiceOnThread] when it has failed to start.
         *
         * @param exception The [Exception] that occurred during start.
         */
        fun failedToStart(exception: Exception) {
            serviceLock.withLock {
                startException = exception
                // Also stops and clears any service that started stored earlier, e.g. when the
                // loop itself threw.
                cleanUp()
                serviceStartResultAvailable.signal()
            }
        }
    }
}
