// Stand-in for the car SDK's listener of car-data changes, and the change it receives.
package com.sysalio.connected.car

fun interface CarDataEventListener {
    fun onCarDataEvent(event: CarDataEvent)
}

class CarDataEvent(val eventType: Int, val name: String, val value: Any) {
    companion object {
        const val VALUE_CHANGED = 1
    }
}
