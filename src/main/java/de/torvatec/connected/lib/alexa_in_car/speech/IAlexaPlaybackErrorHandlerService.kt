/*
 * Contract for fetching the prerecorded error prompts, picking one per locale, watching playback
 * errors and playing the prompt.
 */
package de.torvatec.connected.lib.alexa_in_car.speech

import io.reactivex.rxjava3.core.Completable
import java.io.File
import java.util.Locale

interface IAlexaPlaybackErrorHandlerService {
    fun downloadErrorFilesIfRequired(): Completable
    fun getErrorRecordingForLanguage(alexaLanguage: Locale): File
    fun monitorPlaybackErrors(): Completable
    fun playPlaybackErrorMessage(): Completable
}
