// Stand-in for the car SDK's vehicle information, as the head unit reports it (fields it does not report are null).
package com.sysalio.connected.sdk.remoting.vehicleinfo

data class VehicleInformation(
    val headUnitId: String? = null,
    val currentTimeInSeconds: Long? = null,
    val lifeCycleId: String? = null,
    val sdipVersion: String? = null,
    val softwarePu: String? = null,
    val hardwarePu: String? = null,
    val ecu: String? = null,
    val softwareVersion: String? = null,
    val hmiVersion: String? = null,
    val servicePack: String? = null,
    val cvin: String? = null,
    val supportedTokens: List<String>? = null,
    val supportedACLs: List<String>? = null,
    val developmentTokensAllowed: Boolean? = null,
)
