package com.sysalio.carconnection.mgu.devicelink

import com.squareup.moshi.JsonClass

/**
 * When protocolVersion is absent from the JSON, the generated adapter uses the default of 1.
 */
@JsonClass(generateAdapter = true)
/**
 * Identification of a client application of a device link connection.
 *
 * @param appName name of the application
 * @param appVersion version of the application
 * @param protocolVersion protocol version of the client
 */
class DeviceLinkConnectionInfo(
    val appName: String,
    val appVersion: Int,
    val protocolVersion: Int = 1
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceLinkConnectionInfo) return false

        if (appName != other.appName) return false
        if (appVersion != other.appVersion) return false
        if (protocolVersion != other.protocolVersion) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so the two stay consistent.
     */
    override fun hashCode(): Int {
        var result = appName.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + protocolVersion.hashCode()
        return result
    }

    override fun toString(): String {
        // For example, protocolVersion 1, appName "Nav" and appVersion 3 give "1.Nav.3". A dot
        // inside appName makes the parts ambiguous.
        return "$protocolVersion.$appName.$appVersion"
    }

    private companion object
}
