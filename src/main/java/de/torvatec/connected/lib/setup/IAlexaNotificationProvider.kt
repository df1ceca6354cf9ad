package de.torvatec.connected.lib.setup

/**
 * The channel, id and icons of the player notification.
 */
interface IAlexaNotificationProvider {
    val notificationChannelId: String
    val notificationChannelName: String
    val notificationId: Int
    val smallIconResourceId: Int
    val playActionIconResourceId: Int
    val pauseActionIconResourceId: Int
    val stopActionIconResourceId: Int
    val fastForwardActionIconResourceId: Int
    val rewindActionIconResourceId: Int
    val previousActionIconResourceId: Int
    val nextActionIconResourceId: Int
    val groupKey: String?

    /**
     * The icon the notification shows in the status bar, or null to keep the manager's own.
     */
    fun getSmallIcon(): Int?
}
