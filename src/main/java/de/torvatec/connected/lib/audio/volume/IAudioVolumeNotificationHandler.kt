/*
 * Starts and stops the volume notification handling through init and deinit.
 */
package de.torvatec.connected.lib.audio.volume

interface IAudioVolumeNotificationHandler {
    fun init()
    fun deinit()
}
