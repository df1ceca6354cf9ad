/*
 * Stores the Alexa language in preferences as a language tag and rebuilds it with
 * Locale.forLanguageTag. When no tag is stored, the getter falls back to Locale.US.
 */
package de.torvatec.connected.lib.alexa_in_car.speech

import de.torvatec.connected.lib.util.IPreferences
import java.util.Locale
import javax.inject.Inject

class AlexaLanguageStorageService @Inject constructor(private val preferences: IPreferences) : IAlexaLanguageStorageService {
    override val alexaLanguage: Locale
        get() = preferences.getString(KEY)?.let(Locale::forLanguageTag) ?: Locale.US

    override fun setAlexaLanguage(locale: Locale) = preferences.putString(KEY, locale.toLanguageTag())

    private companion object {
        const val KEY = "alexa_language"
    }
}
