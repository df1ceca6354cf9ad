// Stand-in for the car SDK's builder of the connection to an MGU head unit.
package com.sysalio.connected.sdk.connectivity.lifecycle

import android.content.Context

class CarConnectionBuilder(
    private val context: Context,
    private val clientAcl: ByteArray,
    private val clientAclApplicationId: String,
) {
    private var carBrand: String? = null
    private var enforceJwt = false
    private var serviceConnectionType = ServiceConnectionType.MultiServiceConnections
    private var serviceIp: String? = null
    private var targetType: TargetType? = null

    fun setCarBrand(carBrand: String) = apply { this.carBrand = carBrand }

    fun setEnforceJWT(enforceJwt: Boolean) = apply { this.enforceJwt = enforceJwt }

    fun setServiceConnectionType(type: ServiceConnectionType) = apply { serviceConnectionType = type }

    fun setServiceIp(ip: String) = apply { serviceIp = ip }

    fun setTargetType(type: TargetType) = apply { targetType = type }

    fun build() = CarConnection(context, clientAcl, clientAclApplicationId, carBrand, enforceJwt, serviceConnectionType, serviceIp, targetType)
}
