// Stand-in for the car SDK's adapter of the head unit's vehicle-information service.
package com.sysalio.connected.sdk.remoting.vehicleinfo

import com.sysalio.headunit.MguHeadUnit

class VehicleInfoAdapter internal constructor() {
    val vehicleInformation: VehicleInformation
        get() = MguHeadUnit.vehicleInformation
}
