package com.torvatec.alexaincar.flutterplugin.a4a

import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The head unit's Alexa service over A4A: the directives it announces and the warnings it shows.
 */
interface IBonAlexaCommunicatorService {
    fun directivesObservable(): Observable<DirectivePayloadId>
    fun sendNoBluetoothAudioFound(): Completable
    fun sendLowVolumeWarning(deviceName: String): Completable
    fun sendVeryLowVolumeWarning(deviceName: String): Completable
    fun resetVolumeWarning(): Completable
}
