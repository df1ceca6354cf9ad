// Stand-in for the car SDK's car-data catalogue: each property the head unit offers has a numeric type; unknown
// names give -1.
package com.sysalio.connected.car

import com.sysalio.headunit.A4aHeadUnit

object CarData {
    fun toType(name: String): Int = A4aHeadUnit.properties.indexOf(name)

    fun toName(type: Int): String = A4aHeadUnit.properties.getOrNull(type) ?: "unknown($type)"
}
