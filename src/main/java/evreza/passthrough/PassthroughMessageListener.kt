package evreza.passthrough

/**
 * Passthrough message listener to receive messages from CN passthrough provider.
 */
interface PassthroughMessageListener {
    /**
     * Receives message for given evreZaId and message.
     *
     * @param evreZaId id of the digital key the message belongs to.
     * @param data of received message.
     */
    fun onMessageReceived(
        evreZaId: String,
        data: ByteArray?,
    )
}
