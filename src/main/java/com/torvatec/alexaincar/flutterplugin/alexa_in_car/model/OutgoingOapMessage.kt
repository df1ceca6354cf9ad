/*
 * Defines every message this package turns into JSON for the head unit, as data classes under one
 * sealed parent, so a when over OutgoingOapMessage must cover each kind. Moshi names each JSON key
 * after the Kotlin property. Nullable properties may be null on the wire, and the others must be
 * set. BtVolume and MguAccountInfo add constructors that build their wire fields from library
 * types, so callers can pass those types directly.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.JsonClass
import de.torvatec.connected.lib.alexa_in_car.car.MappingStatus
import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo
import de.torvatec.connected.lib.audio.volume.VolumeNotificationType

/**
 * The JSON messages sent to the head unit over OAP; each has its Moshi adapter beside it.
 */
sealed class OutgoingOapMessage {
    @JsonClass(generateAdapter = true)
    data class AudioInfo(val provider: Provider?, val albumCoverUrl: String?) : OutgoingOapMessage() {
        @JsonClass(generateAdapter = true)
        data class Provider(val name: String, val logo: Logo?) {
            @JsonClass(generateAdapter = true)
            data class Logo(val sources: List<LogoSource>?)

            @JsonClass(generateAdapter = true)
            data class LogoSource(val url: String?, val darkBackgroundUrl: String?)
        }
    }

    @JsonClass(generateAdapter = true)
    data class BtVolume(val deviceName: String, val volume: String) : OutgoingOapMessage() {
        /**
         * The type goes out as its enum constant name, so renaming a VolumeNotificationType
         * constant changes the JSON the head unit receives; the display message travels in
         * deviceName.
         */
        constructor(displayMessage: String, volumeNotificationType: VolumeNotificationType) :
            this(displayMessage, volumeNotificationType.name)
    }

    /**
     * The JSON key is the property name as spelled, isFastForWardPressed with a capital W, so the
     * head unit must use that exact spelling.
     */
    @JsonClass(generateAdapter = true)
    data class FastForwardPress(val isFastForWardPressed: Boolean) : OutgoingOapMessage()

    @JsonClass(generateAdapter = true)
    data class SwitchAudioSource(val useStreamingAudioSource: Boolean) : OutgoingOapMessage()

    @JsonClass(generateAdapter = true)
    data class MguAccountInfo(
        val gcid: String,
        val vin: String,
        val mobileClientUserAgent: String,
        val deviceName: String,
        val mapping: MappingStatus
    ) : OutgoingOapMessage() {
        /**
         * Without a signed-in user, the account fields are empty.
         */
        constructor(accountInfo: AccountInfo?, vehicleInfo: VehicleInfo) : this(
            accountInfo?.gcid ?: "",
            vehicleInfo.vin,
            accountInfo?.mobileClientUserAgent ?: "",
            accountInfo?.deviceName ?: "",
            vehicleInfo.mappingStatus
        )
    }
}
