package com.sysalio.carconnection.mgu.devicelink

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonClass
import com.squareup.moshi.ToJson
import devicelink2.DeviceLinkErrorCode

/**
 * Moshi adapter that converts DeviceLinkConnectionError to and from its JSON form
 * with a numeric error code and a message.
 */
class CustomDeviceLinkConnectionErrorAdapter {

    @FromJson
    fun connectionErrorFromJson(connectionErrorJson: ConnectionErrorJson): DeviceLinkConnectionError {
        // Codes without a matching DeviceLinkErrorCode fall back to UNKNOWN_ERROR_CODE.
        val errorCode = DeviceLinkErrorCode.values().find {
            it.code == connectionErrorJson.code
        } ?: DeviceLinkErrorCode.UNKNOWN_ERROR_CODE

        return DeviceLinkConnectionError(errorCode, connectionErrorJson.message)
    }

    @ToJson
    fun connectionErrorToJson(deviceLinkConnectionError: DeviceLinkConnectionError): ConnectionErrorJson {
        // Writes the numeric code, which the code-based lookup above reads back. An unmatched code
        // read in is written out as UNKNOWN_ERROR_CODE's code.
        return ConnectionErrorJson(deviceLinkConnectionError.errorCode.code, deviceLinkConnectionError.message)
    }

    /**
     * This is the JSON shape handled by the generated ConnectionErrorJson adapter, with both
     * fields required.
     */
    @JsonClass(generateAdapter = true)
    class ConnectionErrorJson(
        val code: Int,
        val message: String
    )
}
