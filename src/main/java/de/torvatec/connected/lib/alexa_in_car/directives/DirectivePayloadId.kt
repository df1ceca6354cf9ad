package de.torvatec.connected.lib.alexa_in_car.directives

import java.util.Locale

/**
 * The id of a directive payload that the car announces, with the language Alexa speaks and whether
 * the payload is only to be fetched ahead of its execution.
 */
data class DirectivePayloadId(
    val payloadID: String,
    val payloadLocale: Locale?,
    val isPreparingDirective: Boolean
) {
    val id: String get() = payloadID
    val alexaLanguage: Locale? get() = payloadLocale
    val preparing: Boolean get() = isPreparingDirective
}
