/*
 * Lifecycle contract: init starts handling, deinit ends it.
 */
package de.torvatec.connected.lib.alexa_in_car.events

interface IAvsAudioPlayerEventHandler {
    fun init()
    fun deinit()
}
