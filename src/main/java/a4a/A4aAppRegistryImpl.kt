package a4a

import app.common.Logger2
import com.sysalio.carconnection.a4a.CarConnectionApplication

/**
 * NOTE The app will be considered connected when the A4A connection to the head unit is started.
 *
 * Note the methods of this class are thread safe and that there is only considered to be a single A4A connection
 */
class A4aAppRegistryImpl(private val logger: Logger2, private val cdsManager: CdsManager) :
    CarConnectionApplication.ConnectionListener, A4aService {

    private var carConnectionApp: CarConnectionApplication? = null
    private var started = false

    /** the map is keyed by each app's #getAppName(), so the name must be unique per app */
    private val apps = mutableMapOf<String, A4aListener>()

    /**
     * Registers this instance as the single connection listener as soon as it is built, so connect
     * and disconnect callbacks can arrive before any app has been added.
     */
    init {
        CarConnectionApplication.logger = logger
        CarConnectionApplication.a4aConnectionListener = this
    }

    @Synchronized
    override fun addListener(a4aApp: A4aListener) {
        val appName = a4aApp.appName
        // put returns the app already stored under the same name, so a non-null result means this
        // registration replaced an earlier one in the map.
        synchronized(apps) { // make sure the connection callback does not notify apps while this one is added
            val prevValue = apps.put(appName, a4aApp)

            if (prevValue == null) {
                logger.debug("Registered A4A app $appName")

                // An app added while a connection exists gets onConnected at once, and onStart too
                // if start() already ran, so it ends in the same state as the apps notified earlier.
                if (carConnectionApp != null) {
                    a4aApp.onConnected(cdsManager)
                    logger.warn("Registered A4A app $appName after a4a connected, connecting to it")

                    if (started) {
                        a4aApp.onStart()
                    }
                }

            } else {
                logger.error2("Registered A4A app $appName, but was already registered")
            }
        }
    }

    override fun removeListener(a4aApp: A4aListener) {
        val appName = a4aApp.appName
        synchronized(apps) { // make sure the connection callback does not notify apps while this one is removed
            val wasRemoved = apps.remove(appName)

            if (wasRemoved != null) {
                logger.debug("Unregistered A4A app $appName")

                // Reverse of the connect order: onStop only when started, then onDisconnected.
                if (carConnectionApp != null) {
                    if (started) {
                        wasRemoved.onStop()
                    }
                    wasRemoved.onDisconnected()
                }

            } else {
                logger.warn("Unregistered A4A app $appName but was not registered")
            }

        }
    }

    override fun onDisconnected(carConnectionApplication: CarConnectionApplication) {
        cdsManager.disconnect()
        synchronized(apps) { // make sure not to remove any apps while we are telling them they are disconnected
            logger.debug("Lost A4A connection, notifying apps: ${apps.keys}")
            apps.values.forEach { it.onDisconnected() }
            // Cleared only after every app was told, while the lock is still held.
            carConnectionApp = null
        }

    }

    override fun onConnected(carConnectionApplication: CarConnectionApplication) {
        cdsManager.connect(carConnectionApplication)
        synchronized(apps) { // make sure not to add any apps while we are telling them they are connected
            logger.debug("Received A4A connection, notifying apps: ${apps.keys}")
            apps.values.forEach { it.onConnected(cdsManager) }
            if (started) {
                apps.values.forEach { it.onStart() }
            }
            // Set only after every app got onConnected, and onStart when started, while the lock
            // is still held.
            carConnectionApp = carConnectionApplication
        }
    }

    override fun start() {
        synchronized(apps) { // make sure not to add any apps while we are telling them they are started
            if (!started) {
                started = true

                // Without a connection no app is started here; onConnected starts them later
                // because started is now true.
                if (carConnectionApp != null) {
                    apps.values.forEach {
                        logger.debug("Starting ${it.appName}")
                        it.onStart()
                    }
                }
            } else {
                logger.warn("Started was called twice!")
            }
        }
    }

    override fun stop() {
        synchronized(apps) { // make sure not to add any apps while we are telling them they are stopped
            if (started) {
                started = false

                if (carConnectionApp != null) apps.values.forEach {
                    logger.debug("Stopping ${it.appName}")
                    it.onStop()
                }
            } else {
                logger.warn("Stop was called but it was not started previously")
            }
        }
    }
}
