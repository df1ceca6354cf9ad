package com.torvatec.alexaincar.flutterplugin.a4a

import io.reactivex.rxjava3.core.Completable

/**
 * The head unit's audio source selection over A4A.
 */
interface IAudioSourceService {
    fun switchAutomaticallyToBluetooth(): Completable
}
