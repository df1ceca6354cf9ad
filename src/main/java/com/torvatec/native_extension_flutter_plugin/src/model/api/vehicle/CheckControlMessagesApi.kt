/*
 * Gson model of one check-control message. Every field is nullable, and timestamp stays an
 * unparsed String. The type and severity fields use the CheckControlMessagesTypeApi and
 * CheckControlMessageSeverityApi enums.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

data class CheckControlMessagesApi(

    @SerializedName("id")
    val id: Int?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("timestamp")
    val timestamp: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("type")
    val type: CheckControlMessagesTypeApi?,

    @SerializedName("severity")
    val severity: CheckControlMessageSeverityApi?
)
