// Stand-in for the car SDK's VIN value of the car data.
package com.sysalio.connected.car.data

import com.sysalio.connected.car.BaseCarDataValue
import org.json.JSONObject

class VehicleVin(val vin: String) : BaseCarDataValue(JSONObject().put("vin", vin).toString())
