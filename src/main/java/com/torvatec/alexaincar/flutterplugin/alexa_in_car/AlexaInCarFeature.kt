/*
 * Global mutable debug flag, false until set; one shared value per process.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

object AlexaInCarFeature {
    var displayDebugInformation: Boolean = false
}
