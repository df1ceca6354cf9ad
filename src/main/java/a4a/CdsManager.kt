/*
 * Wraps the CarDataManager taken from a CarContext and fans car data events out to CdsDataListener
 * objects, keeping one registration with the car per property name and a set of listeners for each
 * name. connect() must run first: every register, get and set path on a new property calls
 * checkConnected, which throws while no manager is held. disconnect() destroys the manager and
 * drops the whole listener map at once. Raw and typed registrations share the same map, and the
 * map is guarded by this instance's monitor.
 */
package a4a

import app.common.Logger2
import com.sysalio.connected.CarContext
import com.sysalio.connected.car.CarData
import com.sysalio.connected.car.CarDataEventListener
import com.sysalio.connected.car.CarDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import util.errors.DefaultRuntimeException
import util.errors.MessageRuntimeException

/** a CDS source backed by the CarDataManager of the connected car context
 */
class CdsManager (private val logger: Logger2) : CdsDataSource {
    /**
     * Null means not connected; isConnected and checkConnected both read this field.
     */
    private var carDataManager: CarDataManager? = null
    private var carContext: CarContext? = null
    private val scope = CoroutineScope(Dispatchers.Default)

    /** Mapping of the current listeners that are registered (one CDS registration per property) */
    private val listeners = mutableMapOf<String, MutableSet<CdsDataListener>>()

    /**
     * One shared callback instance is passed to every add and remove call, so the car manager sees
     * the same object when a property registration is removed.
     */
    private val eventListener = CarDataEventListener { event ->
        logger.debug("CDS Update received: ${event.eventType} ${event.name} ${event.value}")

        // The set is copied under the lock and the callbacks run after the lock is released, so a
        // listener that unregisters itself inside onDataReceived does not change the set being
        // iterated.
        synchronized(this@CdsManager) { listeners[event.name]?.toList() }?.forEach {
            it.onDataReceived(event.name, Result.success(event.value)) // forward the event to the listeners
        }
    }

    @Synchronized
    override fun unregisterRawListener(propertyName: String, listener: CdsDataListener) {
        logger.debug("unregisterRawListener called for property $propertyName")

        val listenerSet = listeners[propertyName]
        if (listenerSet != null) {
            listenerSet.remove(listener)
            // Once the last listener is gone the car registration and the map entry are both
            // dropped, so the next registration for this name counts as first again and its
            // interval applies.
            if (listenerSet.isEmpty()) {
                logger.debug("No listeners remaining for property $propertyName. Unregistering property listener from cdsManager")
                carDataManager?.removeRawListener(propertyName,eventListener)
                listeners.remove(propertyName)
            } else {
                logger.debug("Remaining listeners for property $propertyName: ${listenerSet.size}")
            }
        } else {
            logger.warn("No listeners registered for property $propertyName. Nothing to unregister")
        }
    }

    @Synchronized
    override fun registerRawListener(
        propertyName: String,
        updateRateMs: Int,
        listener: CdsDataListener
    ) {
        logger.debug("registerRawListener called for property $propertyName")

        // Later callers only join the existing set and their updateRateMs is ignored: a first
        // registration at 1000 ms and a second at 100 ms keep 1000 ms. Adding the same listener
        // twice leaves the set unchanged, and this branch skips checkConnected.
        if (listeners.containsKey(propertyName)) {
            logger.debug("property listener already registered for $propertyName, adding listener $listener, interval is not changed")
            listeners.getValue(propertyName).add(listener)
        } else {
            logger.debug("first listener for $propertyName, using interval $updateRateMs")
            checkConnected(propertyName)

            listeners[propertyName] = mutableSetOf(listener) // now that checkConnected succeeded add to our list so we can dispatch changes
            carDataManager?.addRawListener(propertyName, updateRateMs, eventListener)
        }
    }

    @Synchronized
    override fun registerListener(propertyName: String, updateRateMs: Int, listener: CdsDataListener) {
        logger.debug("registerListener called for property $propertyName")

        if (listeners.containsKey(propertyName)) {
            logger.debug("property listener already registered for $propertyName, adding listener $listener, interval is not changed")
            listeners.getValue(propertyName).add(listener)
        } else {
            logger.debug("first listener for $propertyName, using interval $updateRateMs")
            checkConnected(propertyName)
            // resolveType throws for a name CarData cannot map, and because it runs before the map
            // is written, a failed registration leaves no entry behind.
            val type = resolveType(propertyName)

            listeners[propertyName] = mutableSetOf(listener) // now that checkConnected succeeded add to our list so we can dispatch changes
            carDataManager?.addListener(type, updateRateMs, eventListener)
        }
    }

    @Synchronized
    override fun unregisterListener(propertyName: String, listener: CdsDataListener) {
        logger.debug("unregisterListener called for property $propertyName")

        val listenerSet = listeners[propertyName]
        if (listenerSet != null) {
            listenerSet.remove(listener)
            if (listenerSet.isEmpty()) {
                logger.debug("No listeners remaining for property $propertyName. Unregistering property listener from cdsManager")
                // The type is resolved again from the name, because the map stores only names.
                val type = resolveType(propertyName)
                carDataManager?.removeListener(type,eventListener)
                listeners.remove(propertyName)
            } else {
                logger.debug("Remaining listeners for property $propertyName: ${listenerSet.size}")
            }
        } else {
            logger.warn("No listeners registered for property $propertyName. Nothing to unregister")
        }
    }

    override fun getValue(propertyName: String): Any {
        // The default read waits at most 5000 ms.
        return getValueWithTimeout(propertyName,5000)
    }
    fun getValueWithTimeout(propertyName: String, timeout: Int): Any {
        logger.debug("getValue called for property $propertyName")
        checkConnected(propertyName)
        return getCdsValue(resolveType(propertyName),timeout)
    }

    override val isConnected: Boolean
        get() = carDataManager != null

    /**
     * A second connect while a manager is held is ignored, so the first context stays in use until
     * disconnect.
     */
    fun connect(carContext: CarContext) {

        if (carDataManager != null) {
            logger.debug("CarConnectionCdsManager was already started")
            return
        }

        this.carContext = carContext
        this.carDataManager = carContext.getService("CAR_DATA_SERVICE") as CarDataManager
    }

    fun disconnect() {
        carContext = null
        carDataManager?.destroy()
        carDataManager = null
        // Listeners are not notified here; their sets are simply discarded, and any later
        // unregister for these names only logs a warning.
        synchronized(this) { listeners.clear() }
    }

    /** passes on the set request to the car thread
     */
    override fun setRawValue(propertyName: String, rawValue: String) {
        if (propertyName.isEmpty()) {
            throw IllegalArgumentException("CDS property name for setting raw cds value must not be empty.")
        }
        if (rawValue.isEmpty()) {
            throw IllegalArgumentException("Value for setting a cds raw value must not be empty.")
        }
        logger.debug("setRawValue called for property $propertyName value $rawValue")
        checkConnected(propertyName)

        // The write is queued on the car thread and this method returns before it runs, so an
        // exception thrown inside the block is raised on that thread, not to the caller.
        carContext?.runOnCarThread {
            carDataManager?.setRawValue(propertyName, rawValue)
                ?: throw MessageRuntimeException("Cds value for $propertyName couldn't be set")
        }

    }

    private fun getCdsValue(propertyType: Int, timeoutMs: Int): Any {
        // Every Throwable, including the exception for a null value, is wrapped into a new
        // MessageRuntimeException, so callers see one exception type with the original as its
        // cause.
        try {
            return carDataManager?.getValue(propertyType, timeoutMs)
                ?: throw MessageRuntimeException("Cds value for ${CarData.toName(propertyType)} was null")
        } catch (t: Throwable) {
            throw MessageRuntimeException("CdsManager threw exception during getValue", t)
        }
    }

    private fun checkConnected(propertyName: String) {
        if (carDataManager == null) {
            logger.error2("getValue or setValue for $propertyName failed since cdsManager is null")
            throw DefaultRuntimeException()
        }
    }

    private fun resolveType(propertyName: String): Int {
        val type = CarData.toType(propertyName)
        // CarData.toType returns -1 for a name it does not know, which is turned into an
        // IllegalArgumentException here.
        if (type == -1) {
            throw IllegalArgumentException("Could not resolve $propertyName with CarData.toType")
        }
        return type
    }
}
