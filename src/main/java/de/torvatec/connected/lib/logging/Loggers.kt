/*
 * Holds the logger name the library logs under.
 */
package de.torvatec.connected.lib.logging

object Loggers {
    const val ALEXA_LOGGER_NAME = "AlexaInCar"
}
