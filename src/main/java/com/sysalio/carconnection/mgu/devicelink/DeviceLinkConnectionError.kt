/*
 * Immutable value pairing a DeviceLinkErrorCode with a message. equals and hashCode both use
 * exactly these two fields, so equal errors hash alike.
 */
package com.sysalio.carconnection.mgu.devicelink

import com.squareup.moshi.JsonClass
import devicelink2.DeviceLinkErrorCode

/**
 * Serialized by DeviceLinkConnectionErrorJsonAdapter, which writes the code under "errorCode".
 * That differs from the numeric "code" form used by CustomDeviceLinkConnectionErrorAdapter.
 */
@JsonClass(generateAdapter = true)
/**
 * Error of a device link connection, made of an error code and a message.
 */
class DeviceLinkConnectionError(
    val errorCode: DeviceLinkErrorCode,
    val message: String
) {
    /**
     * Built once on first access, using the enum name rather than its numeric code.
     */
    val description: String by lazy { "[C: ${errorCode.name}, M: $message]" }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceLinkConnectionError) return false

        if (errorCode != other.errorCode) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceLinkConnectionError(errorCode=$errorCode, message=$message)"
    }
}
