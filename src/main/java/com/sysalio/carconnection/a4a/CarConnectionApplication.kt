/*
 * Keeps at most one running instance of this car application per process, tracked in the
 * companion's runningApplication and guarded by a lock on the class object. onCreate registers the
 * new instance and first terminates any earlier one. onTerminate clears the registration, and
 * stopA4a lets outside code end the current instance. The companion's ConnectionListener hears
 * onConnected after registration and onDisconnected after teardown. The logger must be assigned
 * before any of these run.
 */
package com.sysalio.carconnection.a4a

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import carapp.CarAppInfo
import com.sysalio.connected.CarApplication
import app.common.Logger2

@Keep
class CarConnectionApplication(
    applicationName: String?,
    appVersion: String?,
    securityServicePkgName: String?,
    securityServiceAction: String?,
    androidContext: Context?,
    appCompatibility: CarAppInfo.AppCompatibility?
) : CarApplication(
    applicationName,
    appVersion,
    securityServicePkgName,
    securityServiceAction,
    androidContext,
    appCompatibility
) {

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onCreate() {
        super.onCreate()
        // onTerminate and stopA4a use the same monitor, and it is reentrant, so the nested
        // onTerminate call reached through terminate does not deadlock.
        synchronized(CarConnectionApplication::class.java) {
            val existingApp = runningApplication
            if (existingApp != null) {
                // Registering the same object twice is treated as a programming error, not a
                // restart.
                if (existingApp === this) {
                    throw RuntimeException("onCreate was called twice on the same app object $this")
                }
                logger.error("Creating second a4a app $this, terminating previous app: $existingApp")
                // terminate calls the old app's onTerminate, which re-enters this lock and clears
                // runningApplication, so the old app's onDisconnected fires before this app is
                // stored.
                terminate(existingApp)
            }
            running = true
            runningApplication = this
        }
        logger.debug("$this created")
        // The listener is called outside the lock. With no listener set, only a warning is logged.
        a4aConnectionListener?.onConnected(this) ?: logger.warn("Connection event is not listened to!")
    }

    @VisibleForTesting
    override fun onTerminate() {
        super.onTerminate()
        // The lock only flips the state and yields this or null, so destroy and its listener
        // callback run without holding the monitor.
        val terminatingApplication = synchronized(CarConnectionApplication::class.java) {
            // A second onTerminate on an already stopped instance is ignored with a warning, so
            // onDisconnected fires once per run.
            if (!running) {
                logger.warn("Cannot terminate the non-running a4a application $this, ignoring")
                null
            } else {
                running = false
                runningApplication = null
                this
            }
        }
        if (terminatingApplication != null) {
            logger.debug("Destroying $this")
            destroy()
        }
    }

    private fun destroy() {
        logger.debug("$this terminated.")
        a4aConnectionListener?.onDisconnected(this) ?: logger.warn("Disconnection event is not listened to!")
    }

    override fun toString(): String {
        return "$applicationName@${hashCode()}"
    }

    /**
     * Written only inside the class-object lock, paired with runningApplication.
     */
    internal var running = false

    interface ConnectionListener {
        fun onConnected(app: CarConnectionApplication)
        fun onDisconnected(app: CarConnectionApplication)
    }

    companion object {

        /**
         * Does nothing when no instance is registered.
         */
        fun stopA4a() {
            logger.debug("Stopping A4A application")
            synchronized(CarConnectionApplication::class.java) {
                runningApplication?.run {
                    terminate(this)
                    // Clears the slot even if onTerminate threw inside terminate and the exception
                    // was only logged.
                    runningApplication = null
                }
            }
        }

        /**
         * Requires a running app and throws before the try block otherwise. Failures from
         * onTerminate or disconnect(500) are logged, not propagated.
         */
        private fun terminate(application: CarConnectionApplication) {
            if (!application.running) {
                throw RuntimeException("App $application was already terminated")
            }
            logger.debug("Terminating running app: $application")
            try {
                application.onTerminate()
                application.disconnect(500)
            } catch (e: Exception) {
                logger.error("Error during termination of the running app $application", e)
            }
        }

        var a4aConnectionListener: ConnectionListener? = null

        /**
         * Read and written only under the class-object lock.
         */
        private var runningApplication: CarConnectionApplication? = null

        /**
         * Must be set before onCreate, onTerminate or stopA4a, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var logger: Logger2
    }
}
