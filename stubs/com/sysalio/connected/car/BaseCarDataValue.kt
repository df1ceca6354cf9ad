// Stand-in for the car SDK's car-data value: a property value the head unit sends, as its JSON form.
package com.sysalio.connected.car

open class BaseCarDataValue(private val json: String) {
    open fun toJSON(): String = json

    override fun toString() = toJSON()
}
