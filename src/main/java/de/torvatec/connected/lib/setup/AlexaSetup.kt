package de.torvatec.connected.lib.setup

/**
 * What the app sets up for the library before the player service starts.
 */
object AlexaSetup {
    lateinit var notificationProvider: IAlexaNotificationProvider

    fun getAlexaNotificationProvider(): IAlexaNotificationProvider = notificationProvider
}
