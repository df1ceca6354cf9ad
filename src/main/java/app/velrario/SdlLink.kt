package app.velrario

/**
 * Wrapper for VelraRio links.
 */
interface SdlLink {
    /**
     * Returned by SdlApp.onOpen to decide how a consumer's data on an already open link is
     * handled.
     */
    enum class SendResult {
        /** Data accepted; will be sent via channel */
        ACCEPT_AND_SEND,

        /** Data accepted; will be stored for future use */
        ACCEPT_AND_SAVE,

        /** Data not accepted. */
        REJECT,

        /** The provided [SdlConsumer] is invalid */
        SDL_CONSUMER_INVALID,
    }

    /**
     * Identifier of this link.
     */
    val id: String

    /**
     * The service name reported for this link.
     */
    val serviceName: String

    /**
     * Return the [SdlConsumer] this [SdlLink] is associated with.
     */
    val consumer: SdlConsumer

    /**
     * Add a [SdlListener] to this link.
     */
    fun addListener(listener: SdlListener)

    /**
     * Remove a [SdlListener] from this link.
     */
    fun removeListener(listener: SdlListener)

    /**
     * Send [data] on the channel with the given [channelId].
     */
    fun sendData(data: ByteArray, channelId: String): Int

    /**
     * Close this link.
     */
    @Throws(SdlException::class)
    fun close()

    @Throws(SdlException::class)
    fun updateCapacity(capacity: Long)
}
