// Stand-in for the car's Android-for-Android (A4A) head unit, a device: it holds the car data that car applications
// read and watch; tests and the start's console play the car through it.
package com.sysalio.headunit

import com.sysalio.connected.car.CarDataManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

object A4aHeadUnit {
    /** The properties the head unit offers, in the order of their numeric types. */
    val properties = CopyOnWriteArrayList(listOf("vehicle.VIN"))
    val carData = ConcurrentHashMap<String, Any>()
    internal val dataManagers = CopyOnWriteArraySet<CarDataManager>()

    /** A property changes in the car: every car application watching it hears of it. */
    fun setValue(name: String, value: Any) {
        if (name !in properties) properties.add(name)
        carData[name] = value
        dataManagers.forEach { it.onValueChanged(name, value) }
    }
}
