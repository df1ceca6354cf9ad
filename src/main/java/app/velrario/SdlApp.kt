package app.velrario

/**
 * An application that exchanges data with the head unit over [SdlLink]s.
 * After registration at the [AppRegistry], new links are handed to it via [onOpen], and [onClose] tells it a link ended.
 */
interface SdlApp {
    /**
     * The [SdlLink] was closed.
     */
    fun onClose(link: SdlLink)

    /**
     * Ask the SDL App how the given [SdlLink] should be handled for the stated consumer.
     *
     * @param link The SDL link that is already open
     * @param forConsumer The consumer that has indicated a new channel
     *
     * @return How the [SdlLink] should be handled
     */
    fun onOpen(link: SdlLink, forConsumer: SdlConsumer): SdlLink.SendResult

    /**
     * The service name under which the [SdlApp] is registered.
     */
    val serviceName: String

    /**
     * Identification of the device this [SdlApp] is associated with.
     */
    val deviceId: String

    /**
     * The name of the device.
     */
    val deviceName: String

    /**
     * The type is Long and no unit is stated here, so callers and implementers must agree on one.
     */
    fun getLinkTimeout(): Long

    /**
     * A representation of the applications capabilities.
     */
    val capabilities: SdlCapabilities
}
