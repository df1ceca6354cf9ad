package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

/**
 * The signed-in user as the head unit's Alexa needs it.
 */
data class AccountInfo(
    val gcid: String,
    val mobileClientUserAgent: String,
    val deviceName: String
)
