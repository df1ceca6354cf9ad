package de.torvatec.connected.lib.alexa_in_car.speech

import java.util.Locale

interface IAlexaLanguageStorageService {
    /**
     * The language Alexa spoke last, US English until the car names one.
     */
    val alexaLanguage: Locale

    fun setAlexaLanguage(locale: Locale)
}
