// Stand-in for the car SDK's car-data service: reads, writes and watches the A4A head unit's properties.
package com.sysalio.connected.car

import com.sysalio.headunit.A4aHeadUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class CarDataManager internal constructor() {
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArraySet<CarDataEventListener>>()

    init {
        A4aHeadUnit.dataManagers.add(this)
    }

    /** The head unit sends a property each time it changes; [updateRateMs] is the fastest it may send. */
    fun addRawListener(name: String, updateRateMs: Int, listener: CarDataEventListener) {
        listeners.getOrPut(name) { CopyOnWriteArraySet() }.add(listener)
    }

    fun removeRawListener(name: String, listener: CarDataEventListener) {
        listeners[name]?.remove(listener)
    }

    fun addListener(type: Int, updateRateMs: Int, listener: CarDataEventListener) = addRawListener(CarData.toName(type), updateRateMs, listener)

    fun removeListener(type: Int, listener: CarDataEventListener) = removeRawListener(CarData.toName(type), listener)

    fun getValue(type: Int, timeoutMs: Int): Any? = A4aHeadUnit.carData[CarData.toName(type)]

    fun setRawValue(name: String, rawValue: String) = A4aHeadUnit.setValue(name, BaseCarDataValue(rawValue))

    fun destroy() {
        listeners.clear()
        A4aHeadUnit.dataManagers.remove(this)
    }

    internal fun onValueChanged(name: String, value: Any) {
        listeners[name]?.forEach { it.onCarDataEvent(CarDataEvent(CarDataEvent.VALUE_CHANGED, name, value)) }
    }
}
